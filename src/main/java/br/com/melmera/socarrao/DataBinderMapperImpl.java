/*
 * Turns an inflated layout into its binding object, and answers the reverse lookups the
 * data-binding runtime asks for. getDataBinder translates the R.layout id into a local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and builds the matching
 * BindingImpl. getLayoutId maps a root tag back to its R.layout id, and convertBrIdToString maps a
 * BR id to its variable name. Both use lazily loaded holder classes. collectDependencies lists the
 * base adapters' mapper so it is consulted along with this one.
 */
package br.com.melmera.socarrao;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import br.com.melmera.socarrao.databinding.ActivityNewAdSetepBindingImpl;
import br.com.melmera.socarrao.databinding.ActivityNewAdSteap2BindingImpl;
import br.com.melmera.socarrao.databinding.ActivityNewAdSteap5BindingImpl;
import br.com.melmera.socarrao.databinding.ItemRecyclerAccessibleBindingImpl;
import br.com.melmera.socarrao.databinding.NewAdTypeBindingImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each data-binding layout of the app to its binding class, in the shape of the per-module
 * mapper the data-binding compiler generates. A layout's root must carry the tag
 * "layout/&lt;name&gt;_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key. 0 therefore means
   * the layout is not one of these five.
   */
  private static final int LAYOUT_ACTIVITYNEWADSETEP = 1;

  private static final int LAYOUT_ACTIVITYNEWADSTEAP2 = 2;

  private static final int LAYOUT_ACTIVITYNEWADSTEAP5 = 3;

  private static final int LAYOUT_ITEMRECYCLERACCESSORY = 4;

  private static final int LAYOUT_NEWADTYPE = 5;

  /**
   * Keys are R.layout ids and values are the local constants below. The initial capacity of 5
   * matches the five entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_ad_setep, LAYOUT_ACTIVITYNEWADSETEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_ad_steap2, LAYOUT_ACTIVITYNEWADSTEAP2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_ad_steap5, LAYOUT_ACTIVITYNEWADSTEAP5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recycler_accessory, LAYOUT_ITEMRECYCLERACCESSORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_ad_type, LAYOUT_NEWADTYPE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For R.layout.new_ad_type this gives 5 (LAYOUT_NEWADTYPE). For a layout not in the table it
    // gives 0, and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Once the id has matched, a root with no tag is an error (RuntimeException) rather than a
      // null result.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYNEWADSETEP: {
          // Matching the id is not enough: the tag must equal this exact string, otherwise
          // IllegalArgumentException reports the tag it received.
          if ("layout/activity_new_ad_setep_0".equals(tag)) {
            return new ActivityNewAdSetepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_ad_setep is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYNEWADSTEAP2: {
          if ("layout/activity_new_ad_steap2_0".equals(tag)) {
            return new ActivityNewAdSteap2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_ad_steap2 is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYNEWADSTEAP5: {
          if ("layout/activity_new_ad_steap5_0".equals(tag)) {
            return new ActivityNewAdSteap5BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_ad_steap5 is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMRECYCLERACCESSORY: {
          if ("layout/item_recycler_accessory_0".equals(tag)) {
            // The class name differs from the layout name; the switch case, not the name, decides
            // which binding is built.
            return new ItemRecyclerAccessibleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recycler_accessory is invalid. Received: " + tag);
        }
        case LAYOUT_NEWADTYPE: {
          if ("layout/new_ad_type_0".equals(tag)) {
            return new NewAdTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_ad_type is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of the app has a <merge> root.
    return null;
  }

  /**
   * Works as the reverse of the tag check: "layout/new_ad_type_0" gives R.layout.new_ad_type,
   * while a null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for an id that is not among the six BR entries.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds the single dependency, the base adapters' mapper, so that its bindings can be found
    // too.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class, so the name table is built only the first time a name is asked for.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.viewModel, "viewModel");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.isAdapterList, "isAdapterList");
      sKeys.put(BR.onClickAcessory, "onClickAcessory");
      sKeys.put(BR.onCheckChangedAcessory, "onCheckChangedAcessory");
    }
  }

  /**
   * Keys must stay identical to the tag strings getDataBinder compares and to the tags on the
   * layouts' roots.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_new_ad_setep_0", R.layout.activity_new_ad_setep);
      sKeys.put("layout/activity_new_ad_steap2_0", R.layout.activity_new_ad_steap2);
      sKeys.put("layout/activity_new_ad_steap5_0", R.layout.activity_new_ad_steap5);
      sKeys.put("layout/item_recycler_accessory_0", R.layout.item_recycler_accessory);
      sKeys.put("layout/new_ad_type_0", R.layout.new_ad_type);
    }
  }
}
