/*
 * Shows one bonus passed in as the bonus_info parcelable, styled by its type, and offers a button
 * that opens CourseList2Activity with that bonus. onCreate finishes before inflating anything when
 * the extra is missing; otherwise it binds the views and calls setData. setData picks the
 * background, unit, amount, limit text and title from the type.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.BonusBean;

import com.walid.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BonusDetailActivity extends BaseActivity {

    @BindView(R.id.view_bg)
    View view_bg;
    @BindView(R.id.tv_bonus_title)
    TextView tv_bonus_title;
    @BindView(R.id.tv_create_date)
    TextView tv_create_date;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_cell)
    TextView tv_cell;
    @BindView(R.id.tv_limit)
    TextView tv_limit;
    @BindView(R.id.tv_ID_number)
    TextView tv_ID_number;
    @BindView(R.id.tv_get_time)
    TextView tv_get_time;
    @BindView(R.id.tv_use_now)
    TextView tv_use_now;
    @BindView(R.id.lin_bonus_area)
    LinearLayout lin_bonus_area;

    /**
     * Non-null once onCreate gets past its check; read by setData and by the use-now click
     * handler.
     */
    BonusBean bonusBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            bonusBean = getIntent().getParcelableExtra("bonus_info");
        }
        if (bonusBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_bonus_detail);
        ButterKnife.bind(this);
        setData(bonusBean);
        getView(R.id.bt_return).setOnClickListener(view -> onBackPressed());
        // Passes type 2 and the bonus to the course list, then finishes so going back does not
        // return to this screen.
        tv_use_now.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            if (bonusBean != null) {
                bundle.putParcelable("bonus", bonusBean);
            }
            JumpActivity(CourseList2Activity.class,bundle);
            finish();
        });
        AutoUtils.autoInitParams(lin_bonus_area);
    }

    private void setData(BonusBean bonusBean) {
        tv_bonus_title.setText(bonusBean.title);
        // Timestamps get their T separator replaced by a space; a null creationtime or incometime
        // would throw here.
        tv_create_date.setText(bonusBean.creationtime.replace("T", " "));
        String title = "";
        // Only types 1, 2 and 3 set views here; any other type keeps the layout's own text and
        // background.
        if (bonusBean.type == 1) {
            view_bg.setBackgroundResource(R.mipmap.bg_bonus_blue);
            tv_cell.setText("折");
            // value1 is divided by 10, rounded up to two decimal places, and a literal .00 is
            // removed: 80 gives 8.00 and then 8, while 85 gives 8.50 and is shown unchanged.
            String discountStr = String.valueOf(new BigDecimal(bonusBean.value1).divide(new BigDecimal(10), 2, RoundingMode.CEILING)
                    .toPlainString()).replace(".00", "");
            tv_amount.setText(discountStr);
            tv_limit.setText("全场可用");
            title = discountStr + "折打折券";
        } else if (bonusBean.type == 2) {
            view_bg.setBackgroundResource(R.mipmap.bg_bonus_red);
            tv_cell.setText("元");
            tv_amount.setText(bonusBean.value1);
            // For type 2 the amount is value1 and the threshold is usableLeast; type 3 below swaps
            // roles, using value2 as the amount and value1 as the per-step threshold.
            tv_limit.setText("满" + bonusBean.usableLeast + "元可使用");
            title = bonusBean.value1 + "元代金券";
        } else if (bonusBean.type == 3) {
            view_bg.setBackgroundResource(R.mipmap.bg_bonus_green);
            tv_cell.setText("元");
            tv_amount.setText(bonusBean.value2);
            tv_limit.setText("每满" + bonusBean.value1 + "元立减");
            title = bonusBean.value2 + "元满减券";
        }
        // Called for every type, so an unhandled type sets an empty title.
        setTitleStr(title);
        tv_ID_number.setText(bonusBean.defid);
        tv_get_time.setText(bonusBean.incometime.replace("T", " "));
    }

}
