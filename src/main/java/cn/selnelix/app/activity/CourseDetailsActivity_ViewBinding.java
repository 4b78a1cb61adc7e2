/*
 * Connects the course-details screen's layout views to the activity's fields and later disconnects
 * them. The constructor looks up one view per field under `source` with ButterKnife's
 * `Utils.findRequiredViewAsType`. That call throws when an id is missing or the view cannot be
 * cast to the field's type, so the binding either fills every field or stops at the first bad
 * lookup. `unbind` sets the same fields back to null and drops the activity reference, so it must
 * follow a successful construction and can run only once.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.ObservableScrollView;
import cn.selnelix.app.widget.SelectBlockView;

/**
 * Generic over `T` so the binding works for `CourseDetailsActivity` and any subclass; the bound
 * fields must be visible to this class because they are written directly.
 */
public class CourseDetailsActivity_ViewBinding<T extends CourseDetailsActivity> implements Unbinder {
  /**
   * Holds the activity from construction until `unbind`; null here means the bindings are already
   * cleared.
   */
  protected T target;

  /**
   * Every lookup below searches the hierarchy under `source`, so all ids must be inside that view
   * tree.
   */
  public CourseDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in order and none is optional, so one absent id stops construction and leaves
    // later fields unset.
    target.scroll_out = Utils.findRequiredViewAsType(source, R.id.scroll_out, "field 'scroll_out'", ObservableScrollView.class);
    target.iv_video_cover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'iv_video_cover'", ImageView.class);
    target.tv_course_title = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tv_course_title'", TextView.class);
    target.tv_course_price = Utils.findRequiredViewAsType(source, R.id.tv_course_price, "field 'tv_course_price'", TextView.class);
    target.tv_course_cell = Utils.findRequiredViewAsType(source, R.id.tv_course_cell, "field 'tv_course_cell'", TextView.class);
    target.tv_price_disable = Utils.findRequiredViewAsType(source, R.id.tv_price_disable, "field 'tv_price_disable'", TextView.class);
    target.tv_bought_num = Utils.findRequiredViewAsType(source, R.id.tv_bought_num, "field 'tv_bought_num'", TextView.class);
    // The id `btn_go_course` goes into `mBtnGoCourse`, typed as `TextView`, so the layout view may
    // be a `TextView` or any subclass such as `Button`.
    target.mBtnGoCourse = Utils.findRequiredViewAsType(source, R.id.btn_go_course, "field 'mBtnGoCourse'", TextView.class);
    target.sbk_course = Utils.findRequiredViewAsType(source, R.id.sbk_course, "field 'sbk_course'", SelectBlockView.class);
    target.sbk_comment = Utils.findRequiredViewAsType(source, R.id.sbk_comment, "field 'sbk_comment'", SelectBlockView.class);
    target.sbk_video = Utils.findRequiredViewAsType(source, R.id.sbk_video, "field 'sbk_video'", SelectBlockView.class);
    target.lin_select = Utils.findRequiredViewAsType(source, R.id.lin_select, "field 'lin_select'", LinearLayout.class);
    target.rl_select_hang = Utils.findRequiredViewAsType(source, R.id.rl_select_hang, "field 'rl_select_hang'", RelativeLayout.class);
    // A second set of three `SelectBlockView` ids with the `_hang` suffix is bound separately from
    // the set above, so the layout must contain both sets.
    target.sbk_course_hang = Utils.findRequiredViewAsType(source, R.id.sbk_course_hang, "field 'sbk_course_hang'", SelectBlockView.class);
    target.sbk_comment_hang = Utils.findRequiredViewAsType(source, R.id.sbk_comment_hang, "field 'sbk_comment_hang'", SelectBlockView.class);
    target.sbk_video_hang = Utils.findRequiredViewAsType(source, R.id.sbk_video_hang, "field 'sbk_video_hang'", SelectBlockView.class);
    target.lin_course_out = Utils.findRequiredViewAsType(source, R.id.lin_course_out, "field 'lin_course_out'", LinearLayout.class);
    target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", ImageView.class);
    target.tv_speaker = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'tv_speaker'", TextView.class);
    target.tv_intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tv_intro'", TextView.class);
    target.tv_course_desc = Utils.findRequiredViewAsType(source, R.id.tv_course_desc, "field 'tv_course_desc'", TextView.class);
    target.btn_see_more_desc = Utils.findRequiredViewAsType(source, R.id.btn_see_more_desc, "field 'btn_see_more_desc'", Button.class);
    target.lin_video_out = Utils.findRequiredViewAsType(source, R.id.lin_video_out, "field 'lin_video_out'", LinearLayout.class);
    // The list is bound as the custom `LinearLayoutForListView`, so the layout element must be
    // that class or a subclass for the cast to succeed.
    target.list_course_video = Utils.findRequiredViewAsType(source, R.id.list_course_video, "field 'list_course_video'", LinearLayoutForListView.class);
    target.mBtnSeeMoreCourse = Utils.findRequiredViewAsType(source, R.id.btn_see_more_course, "field 'mBtnSeeMoreCourse'", Button.class);
    target.tv_comment_head = Utils.findRequiredViewAsType(source, R.id.tv_comment_head, "field 'tv_comment_head'", TextView.class);
    target.list_course_comment = Utils.findRequiredViewAsType(source, R.id.list_course_comment, "field 'list_course_comment'", LinearLayoutForListView.class);
    target.mBtnAllComment = Utils.findRequiredViewAsType(source, R.id.btn_all_comment, "field 'mBtnAllComment'", Button.class);
    target.lin_comment_out = Utils.findRequiredViewAsType(source, R.id.lin_comment_out, "field 'lin_comment_out'", LinearLayout.class);
    target.lin_no_bought = Utils.findRequiredViewAsType(source, R.id.lin_no_bought, "field 'lin_no_bought'", LinearLayout.class);
    target.tv_buy_course = Utils.findRequiredViewAsType(source, R.id.tv_buy_course, "field 'tv_buy_course'", TextView.class);
    target.lin_try_see = Utils.findRequiredViewAsType(source, R.id.lin_try_see, "field 'lin_try_see'", LinearLayout.class);
    target.tv_bought_course = Utils.findRequiredViewAsType(source, R.id.tv_bought_course, "field 'tv_bought_course'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second `unbind`, which would otherwise find `target` already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the views, so any use of these fields
    // after `unbind` sees null.
    target.scroll_out = null;
    target.iv_video_cover = null;
    target.tv_course_title = null;
    target.tv_course_price = null;
    target.tv_course_cell = null;
    target.tv_price_disable = null;
    target.tv_bought_num = null;
    target.mBtnGoCourse = null;
    target.sbk_course = null;
    target.sbk_comment = null;
    target.sbk_video = null;
    target.lin_select = null;
    target.rl_select_hang = null;
    target.sbk_course_hang = null;
    target.sbk_comment_hang = null;
    target.sbk_video_hang = null;
    target.lin_course_out = null;
    target.img_head = null;
    target.tv_speaker = null;
    target.tv_intro = null;
    target.tv_course_desc = null;
    target.btn_see_more_desc = null;
    target.lin_video_out = null;
    target.list_course_video = null;
    target.mBtnSeeMoreCourse = null;
    target.tv_comment_head = null;
    target.list_course_comment = null;
    target.mBtnAllComment = null;
    target.lin_comment_out = null;
    target.lin_no_bought = null;
    target.tv_buy_course = null;
    target.lin_try_see = null;
    target.tv_bought_course = null;

    // Clearing `target` drops the reference to the activity and makes the guard above throw on any
    // repeat call.
    this.target = null;
  }
}
