/*
 * Looks up the five playback views of a video activity by id and stores them in its fields. unbind
 * nulls them and drops the target, so a second unbind throws.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class VideoActivity_ViewBinding<T extends VideoActivity> implements Unbinder {
  protected T target;

  public VideoActivity_ViewBinding(final T target, View view) {
    this.target = target;

    target.vv = Utils.findRequiredViewAsType(view, R.id.vv, "field 'vv'", VideoView.class);
    target.iv_video_play = Utils.findRequiredViewAsType(view, R.id.iv_video_play, "field 'iv_video_play'", ImageView.class);
    target.sb = Utils.findRequiredViewAsType(view, R.id.sb, "field 'sb'", SeekBar.class);
    // This field is bound from the id tv_sum_time, not an id matching its name. That view must be
    // a Chronometer in the layout, or the lookup throws.
    target.c_sum_time = Utils.findRequiredViewAsType(view, R.id.tv_sum_time, "field 'c_sum_time'", Chronometer.class);
    target.pb_round = Utils.findRequiredViewAsType(view, R.id.pb_round, "field 'pb_round'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vv = null;
    target.iv_video_play = null;
    target.sb = null;
    target.c_sum_time = null;
    target.pb_round = null;

    this.target = null;
  }
}
