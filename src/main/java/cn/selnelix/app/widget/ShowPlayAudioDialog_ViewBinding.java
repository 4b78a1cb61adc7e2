/*
 * Fills four view fields of a ShowPlayAudioDialog by looking each id up in a source view, and
 * unbind later nulls them and drops the dialog reference.
 */
package cn.selnelix.app.widget;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class ShowPlayAudioDialog_ViewBinding<T extends ShowPlayAudioDialog> implements Unbinder {
  protected T target;

  public ShowPlayAudioDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type, so a mismatched
    // layout fails at construction.
    target.iv_audio_play = Utils.findRequiredViewAsType(source, R.id.iv_audio_play, "field 'iv_audio_play'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.progress_audio = Utils.findRequiredViewAsType(source, R.id.progress_audio, "field 'progress_audio'", AppCompatSeekBar.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_audio_play = null;
    target.tv_time = null;
    target.progress_audio = null;
    target.iv_close = null;

    // With target null, a second unbind call hits the check above and throws.
    this.target = null;
  }
}
