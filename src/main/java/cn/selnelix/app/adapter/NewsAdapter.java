/*
 * Binds ArticleBean items to item_news rows: the banner is loaded through GlideUtils with a
 * default placeholder, the title is shown, and tapping the row opens WebViewActivity on the
 * article's page URL with the title "新闻资讯".
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.bean.ArticleBean;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

public class NewsAdapter extends CommonAdapter<ArticleBean> {

    public NewsAdapter(Context context, List<ArticleBean> datas) {
        super(context, datas, R.layout.item_news);
    }

    @Override
    public void convertView(ViewHolder holder, final ArticleBean entity, int position) {
        // A null item leaves the recycled row's previous content in place.
        if (entity == null)
            return;
        TextView tv_news_title = holder.getView(R.id.tv_news_title);
        ImageView iv_news = holder.getView(R.id.iv_news);

        GlideUtils.load(mContext, iv_news,
                LoadParams.get(entity.getBanner()).setPlaceHolder(R.mipmap.banner_top_default));
        tv_news_title.setText(entity.getTitle());

        // Set again on every bind, so a recycled row opens the article it currently shows.
        holder.getView(R.id.lin_out).setOnClickListener(v -> {
            WebViewActivity.intent2webview(mContext, "新闻资讯", entity.getPageUrl());
        });
    }
}
