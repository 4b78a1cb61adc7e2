/*
 * Binds a VideoBrowseActivity's list and grid fields to views found by id under a source view,
 * each lookup casting to the expected type and failing if the view is absent. unbind nulls both
 * fields.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class VideoBrowseActivity_ViewBinding<T extends VideoBrowseActivity> implements Unbinder {
  protected T target;

  public VideoBrowseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.lv_video_browse = Utils.findRequiredViewAsType(source, R.id.lv_video_browse, "field 'lv_video_browse'", ListView.class);
    target.gv_video_browse = Utils.findRequiredViewAsType(source, R.id.gv_video_browse, "field 'gv_video_browse'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so any second call throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_video_browse = null;
    target.gv_video_browse = null;

    this.target = null;
  }
}
