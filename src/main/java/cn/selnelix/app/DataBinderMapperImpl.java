/*
 * Maps inflated layouts to their binding classes. A layout resource id is first narrowed to a
 * small local id, then the root view's tag is checked before the matching binding is built. Tag
 * strings resolve back to layout resource ids, and property ids resolve to names through a sparse
 * table that mirrors BR. One mapper from the base adapters library is reported as a dependency.
 */
package cn.selnelix.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import cn.selnelix.app.databinding.ActivityRecorderBindingImpl;
import cn.selnelix.app.databinding.LayoutTitlebarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYRECORDER = 1;

  private static final int LAYOUT_LAYOUTTITLEBAR = 2;

  /**
   * Keyed by layout resource id. Unknown ids read back as 0, which is why callers test for a value
   * above zero.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recorder, LAYOUT_ACTIVITYRECORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_titlebar, LAYOUT_LAYOUTTITLEBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, R.layout.layout_titlebar gives 2 and reaches the titlebar case, while an
    // unlisted id gives 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYRECORDER: {
          // The tag must equal this layout's exact string; any other non-null tag throws rather
          // than returning null.
          if ("layout/activity_recorder_0".equals(tag)) {
            return new ActivityRecorderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recorder is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTITLEBAR: {
          if ("layout/layout_titlebar_0".equals(tag)) {
            return new LayoutTitlebarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_titlebar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags, like null ones, give 0 instead of a resource id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for any id outside 0 to 8.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keys must stay in step with the constants in BR, since both describe the same id-to-name
   * pairs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "leftIcon");
      sKeys.put(2, "recorderModel");
      sKeys.put(3, "rightIcon");
      sKeys.put(4, "rightIsShow");
      sKeys.put(5, "rightTxt");
      sKeys.put(6, "rightTxtColor");
      sKeys.put(7, "titleModel");
      sKeys.put(8, "titleTxt");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_recorder_0", R.layout.activity_recorder);
      sKeys.put("layout/layout_titlebar_0", R.layout.layout_titlebar);
    }
  }
}
