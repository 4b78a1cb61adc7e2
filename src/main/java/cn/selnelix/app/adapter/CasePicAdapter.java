/*
 * Shows case entries, each with a title, a grid of its pictures and a delete button. Tapping
 * delete opens a confirmation dialog. Confirming calls deleteResource, which posts the entry's id
 * to the server and, on success, removes the entry from the adapter's list and refreshes the view.
 * The dialog is closed whether the request fails, succeeds or is rejected.
 */
package cn.selnelix.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.CasePicEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.AutoGridView;
import cn.selnelix.app.widget.ShowOpenGPSDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CasePicAdapter extends CommonAdapter<CasePicEntity> {


    public CasePicAdapter(Context context, List<CasePicEntity> list) {
        super(context, list, R.layout.item_case_pic);
    }

    @Override
    public void convertView(ViewHolder holder, final CasePicEntity data, int position) {
        if (data == null)
            return;
        TextView delete = holder.getView(R.id.tv_delete);
        TextView caseTitle = holder.getView(R.id.tv_case_title);
        AutoGridView gridView = holder.getView(R.id.grid_pic);
        caseTitle.setText(data.getTitle());
        // A new SqurePicAdapter is built on every bind, so a recycled grid always shows this
        // entry's picture URLs.
        gridView.setAdapter(new SqurePicAdapter(mContext, data.getPicUrl()));
        delete.setOnClickListener(view -> {
            final ShowOpenGPSDialog dialog = new ShowOpenGPSDialog(false);
            dialog.showOpenGPSDialog(mContext, 0, "确定删除这条计划吗？", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                @Override
                public void myCancleClick(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void myOkClick(AlertDialog dialog) {
                    deleteResource(data, dialog);
                }
            });

        });
    }

    /**
     * Sends the id as a string under "res.id". The entry is removed locally only when the response
     * reports success; otherwise the server's message is shown as a toast.
     */
    final void deleteResource(CasePicEntity data, final AlertDialog alertDialog) {
        Map param = new HashMap();
        param.put("res.id", "" + data.getId());
        MyHttpUtils.post("api/case-resource-delete.do", param, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(e.getMessage());
                // A network failure shows the exception message and closes the dialog, leaving the
                // list unchanged.
                alertDialog.cancel();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                alertDialog.cancel();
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
