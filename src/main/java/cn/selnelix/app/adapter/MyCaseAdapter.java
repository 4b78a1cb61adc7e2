/*
 * RecyclerView adapter that inflates item_my_case rows and fills two text lines per case. The
 * first line holds name, sex and age; the second holds date and symptoms. The row's checkbox is
 * always hidden. The list is kept by reference from the constructor, and a null list shows no
 * rows.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;

import java.util.List;

/**
 * 群聊病历列表（点击由 OnRecyclerItemClickListener 处理）
 */
public class MyCaseAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context mContext;
    private List<Case> mDatas;

    public MyCaseAdapter(Context context, List<Case> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_case, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Case entity = mDatas.get(position);
        // A null name becomes an empty string, so the line may start with a comma.
        StringBuilder sb = new StringBuilder(entity.getName() == null ? "" : entity.getName());
        if (!TextUtils.isEmpty(entity.getSex())) {
            // Sex "1" is shown as male and any other non-empty value as female; an empty sex adds
            // nothing.
            sb.append(", ").append("1".equals(entity.getSex()) ? "男" : "女");
        }
        // Age is always appended, so a case with only an age shows ", 35岁" for an age of 35.
        sb.append(", ").append(entity.getAge()).append("岁");
        TextView tvInfo = holder.getView(R.id.tv_info);
        tvInfo.setText(sb.toString());

        StringBuilder sb2 = new StringBuilder();
        String time = entity.getModifytime();
        if (!TextUtils.isEmpty(time)) {
            // Only the first 10 characters of a longer time string are kept, so a 19-character
            // timestamp loses its time-of-day part; shorter strings are shown whole.
            sb2.append("日期:").append(time.length() > 10 ? time.substring(0, 10) : time).append("    ");
        }
        if (!TextUtils.isEmpty(entity.getSymptom())) {
            // Line breaks in the symptom text are replaced with commas so the second line stays on
            // one line.
            sb2.append("症状:").append(entity.getSymptom().replace("\n", ","));
        }
        TextView tvDate = holder.getView(R.id.tv_date);
        tvDate.setText(sb2.toString());
        // The layout's checkbox is hidden in every row this adapter binds.
        holder.getView(R.id.checkbox).setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
