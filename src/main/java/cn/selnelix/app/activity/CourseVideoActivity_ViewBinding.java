/*
 * Connects the course-video screen's layout views to the activity's fields and later disconnects
 * them. The constructor resolves each field with ButterKnife's `Utils.findRequiredViewAsType`,
 * which throws when an id is missing or has the wrong view type. `unbind` nulls those fields and
 * drops the activity reference, and it may run only once after construction.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.view.videoview2.CustomsVideoView2;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.UGallery;

/**
 * Generic over `T` so the binding works for `CourseVideoActivity` and its subclasses, writing
 * their fields directly.
 */
public class CourseVideoActivity_ViewBinding<T extends CourseVideoActivity> implements Unbinder {
  /**
   * Null after `unbind`, which is how a repeated call is detected.
   */
  protected T target;

  public CourseVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The video view must be the custom `CustomsVideoView2` or a subclass for this cast to
    // succeed.
    target.video_course = Utils.findRequiredViewAsType(source, R.id.video_course, "field 'video_course'", CustomsVideoView2.class);
    target.iv_video_play_center = Utils.findRequiredViewAsType(source, R.id.iv_video_play_center, "field 'iv_video_play_center'", ImageView.class);
    target.lin_video_content = Utils.findRequiredViewAsType(source, R.id.lin_video_content, "field 'lin_video_content'", LinearLayout.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    // The id `bt_return` is bound to the field `img_return`, typed as `ImageView`, so that layout
    // view must be an `ImageView`.
    target.img_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'img_return'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_download = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'iv_download'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.tv_video_title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tv_video_title'", TextView.class);
    target.tv_watch_num = Utils.findRequiredViewAsType(source, R.id.tv_watch_num, "field 'tv_watch_num'", TextView.class);
    target.tv_video_time = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'tv_video_time'", TextView.class);
    target.tv_back_course = Utils.findRequiredViewAsType(source, R.id.tv_back_course, "field 'tv_back_course'", TextView.class);
    target.tv_video_desc = Utils.findRequiredViewAsType(source, R.id.tv_video_desc, "field 'tv_video_desc'", TextView.class);
    target.tv_video_more = Utils.findRequiredViewAsType(source, R.id.tv_video_more, "field 'tv_video_more'", TextView.class);
    // `paper_center` must be the custom `UGallery` or a subclass for this cast to succeed.
    target.paper_center = Utils.findRequiredViewAsType(source, R.id.paper_center, "field 'paper_center'", UGallery.class);
    target.tv_page_index = Utils.findRequiredViewAsType(source, R.id.tv_page_index, "field 'tv_page_index'", TextView.class);
    target.tv_write_comment = Utils.findRequiredViewAsType(source, R.id.tv_write_comment, "field 'tv_write_comment'", TextView.class);
    target.tv_no_comment = Utils.findRequiredViewAsType(source, R.id.tv_no_comment, "field 'tv_no_comment'", TextView.class);
    // Required like every other lookup, so a layout without this list makes construction throw
    // here.
    target.list_course_comment = Utils.findRequiredViewAsType(source, R.id.list_course_comment, "field 'list_course_comment'", LinearLayoutForListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views; any use of these fields
    // afterwards sees null.
    target.video_course = null;
    target.iv_video_play_center = null;
    target.lin_video_content = null;
    target.rl_top_bar = null;
    target.img_return = null;
    target.tv_title = null;
    target.iv_download = null;
    target.iv_share = null;
    target.tv_video_title = null;
    target.tv_watch_num = null;
    target.tv_video_time = null;
    target.tv_back_course = null;
    target.tv_video_desc = null;
    target.tv_video_more = null;
    target.paper_center = null;
    target.tv_page_index = null;
    target.tv_write_comment = null;
    target.tv_no_comment = null;
    target.list_course_comment = null;

    // Dropping the activity reference makes the guard above trip on any repeat call.
    this.target = null;
  }
}
