// Stand-in for the data-binding runtime's android.databinding.DataBindingComponent (3.x API; generated per app). The app
// declares no instance binding adapters, so it has no getters.
package android.databinding;

public interface DataBindingComponent {
}
