/*
 * Displays one notice from the intent extras notice_title, notice_date and notice_content, which
 * MyNoticeActivity puts in its bundle. Each view is set only when its extra is non-empty, and
 * otherwise keeps the layout's text.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.brimetec.frame.utils.DateUtils;
import cn.brimetec.frame.utils.StringUtils;

public class NoticeDetailsActivity extends BaseActivity {

    TextView tv_title;
    TextView tv_notice_date;
    TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        ButterKnife.bind(this);
        setTitleStr("消息详情");
        if(getIntent() != null) {
            String title = getIntent().getStringExtra("notice_title");
            if(!StringUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
            String date = getIntent().getStringExtra("notice_date");
            if(!StringUtils.isEmpty(date)) {
                // The send time string is reformatted by DateUtils with the yyyy-MM-dd pattern
                // before display.
                tv_notice_date.setText(DateUtils.getStringDateByFormat(date,"yyyy-MM-dd"));
            }
            String content = getIntent().getStringExtra("notice_content");
            if(!StringUtils.isEmpty(content)) {
                tv_content.setText(content);
            }
        }
        getView(R.id.bt_return).setOnClickListener(v -> finish());

    }
}
