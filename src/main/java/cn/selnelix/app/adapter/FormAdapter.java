/*
 * Lists follow-up forms, one row per FormEntity, labelled by one-based position in Chinese
 * numerals and showing the form name. Tapping a row opens the form URL in WebViewActivity for
 * editing. Tapping delete asks for confirmation, and OK makes deleteResource post the form id to
 * the server. Only a successful response removes the row; a failure keeps it and shows the server
 * message.
 */
package cn.selnelix.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.bean.FormEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.ShowOpenGPSDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FormAdapter extends CommonAdapter<FormEntity> {

    /**
     * Numerals for one to ten sit at indexes 1 to 10. Index 0 is empty so a units digit of zero
     * adds nothing, e.g. 20 gives count[2] + 十 + count[0].
     */
    String[] count = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public FormAdapter(Context context, List<FormEntity> datas) {
        super(context, datas, R.layout.item_form);
    }

    @Override
    public void convertView(ViewHolder holder, final FormEntity entity, int position) {
        if (entity == null)
            return;

        TextView tv_follow_up_title = holder.getView(R.id.tv_follow_up_title);
        TextView tv_delete = holder.getView(R.id.tv_delete);
        TextView tv_form_title = holder.getView(R.id.tv_form_title);

        // Labels follow the row position, so the remaining rows are renumbered after a deletion
        // and refresh.
        tv_follow_up_title.setText(getCountStr(position));
        tv_form_title.setText(entity.getName());

        tv_delete.setOnClickListener(v -> {
            //确认删除
            ShowOpenGPSDialog dialog = new ShowOpenGPSDialog(false);
            // OK does not dismiss the dialog here; deleteResource cancels it once the request
            // finishes.
            dialog.showOpenGPSDialog(mContext, 0, "确定删除这个表单吗？", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {

                @Override
                public void myCancleClick(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void myOkClick(AlertDialog dialog) {
                    //删除
                    deleteResource(entity, dialog);
                }
            });
        });

        holder.getView(R.id.lin_form_out).setOnClickListener(v -> {
            WebViewActivity.intent2webview(mContext, "修改表单", entity.getUrl());
        });
    }

    public String getCountStr(int position) {
        // Converts the zero-based position to a one-based count: position 0 becomes 1 and gives
        // count[1].
        position++;
        String prefix = "第";
        String suttix = "次随访表单";
        String num;
        if (position <= 10) {
            num = count[position];
        } else if (position < 99) {
            int ten = position / 10;
            int i = position % 10;
            num = count[ten] + "十" + count[i];
        } else {
            num = "";
        }
        return prefix + num + suttix;
    }

    /**
     * 删除发布的资源
     */
    final void deleteResource(FormEntity data, final AlertDialog alertDialog) {
        Map<String, String> map = new HashMap<>();
        map.put("xtag", data.getId() + "");

        MyHttpUtils.post("api/case-form-delete.do", map, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(e.getMessage());
                alertDialog.cancel();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                alertDialog.cancel();
                // Only on success is the entity removed from the backing list, after which all
                // rows redraw.
                if (response.isSuccess()) {
                    getDatas().remove(data);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.show(response.getMessage());
                }
            }
        });
    }
}
