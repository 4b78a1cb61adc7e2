/*
 * Binds MainActivity's five tab containers by id and clears them on unbind, and a second unbind
 * throws IllegalStateException.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Field names differ from ids: tab1 fills rl_chat, tab2 rl_found, tab3 rl_main, tab4
    // rl_friends and tab5 rl_mine.
    target.rl_chat = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'rl_chat'", RelativeLayout.class);
    target.rl_found = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'rl_found'", RelativeLayout.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'rl_main'", RelativeLayout.class);
    target.rl_friends = Utils.findRequiredViewAsType(source, R.id.tab4, "field 'rl_friends'", RelativeLayout.class);
    target.rl_mine = Utils.findRequiredViewAsType(source, R.id.tab5, "field 'rl_mine'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_chat = null;
    target.rl_found = null;
    target.rl_main = null;
    target.rl_friends = null;
    target.rl_mine = null;

    this.target = null;
  }
}
