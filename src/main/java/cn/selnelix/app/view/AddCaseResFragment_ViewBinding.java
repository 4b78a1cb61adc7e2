/*
 * Fills AddCaseResFragment's view fields with the views found by id under the inflated root, and
 * clears them again on unbind. ButterKnife.bind in onCreateView finds and builds this class by its
 * name. Each lookup throws if the id is missing or the view has another type. unbind clears the
 * fields and its own target, so a second call throws.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

/**
 * T lets a subclass of the fragment reuse these bindings.
 */
public class AddCaseResFragment_ViewBinding<T extends AddCaseResFragment> implements Unbinder {
    protected T target;

    /**
     * source is the root passed to ButterKnife.bind; the quoted field name only appears in the
     * error message when a lookup fails.
     */
    public AddCaseResFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", GridView.class);
        target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
        target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
        target.ll_text = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'll_text'", LinearLayout.class);
        target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
        target.bt_save = Utils.findRequiredViewAsType(source, R.id.bt_save, "field 'bt_save'", Button.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rl_choose_video = Utils.findRequiredViewAsType(source, R.id.rl_choose_video, "field 'rl_choose_video'", RelativeLayout.class);
        target.iv_video_thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail'", ImageView.class);
        target.rl_choose_audio = Utils.findRequiredViewAsType(source, R.id.rl_choose_audio, "field 'rl_choose_audio'", RelativeLayout.class);
        target.iv_audio_thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_audio_thumbnail, "field 'iv_audio_thumbnail'", ImageView.class);
        target.iv_audio_icon = Utils.findRequiredViewAsType(source, R.id.iv_audio_icon, "field 'iv_audio_icon'", ImageView.class);
        target.c_time = Utils.findRequiredViewAsType(source, R.id.c_time, "field 'c_time'", Chronometer.class);
        target.iv_audio_play = Utils.findRequiredViewAsType(source, R.id.iv_audio_play, "field 'iv_audio_play'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gv = null;
        target.et_title = null;
        target.et_content = null;
        target.ll_text = null;
        target.bt_return = null;
        target.bt_save = null;
        target.tv_title = null;
        target.rl_choose_video = null;
        target.iv_video_thumbnail = null;
        target.rl_choose_audio = null;
        target.iv_audio_thumbnail = null;
        target.iv_audio_icon = null;
        target.c_time = null;
        target.iv_audio_play = null;

        // Clearing the target makes any later unbind throw.
        this.target = null;
    }
}
