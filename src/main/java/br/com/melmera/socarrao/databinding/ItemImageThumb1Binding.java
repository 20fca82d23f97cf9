package br.com.melmera.socarrao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.melmera.socarrao.R;

/**
 * Views of layout item_image_thumb1, in the shape of a generated view binding. The accessory row
 * (item_recycler_accessory) includes this layout and reaches it through this class.
 */
public final class ItemImageThumb1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewThumb;

  /**
   * The root itself: its id is layoutThumb, or the id of the include that embeds it.
   */
  @NonNull
  public final LinearLayout layoutThumb;

  private ItemImageThumb1Binding(@NonNull LinearLayout rootView, @NonNull ImageView imageViewThumb,
      @NonNull LinearLayout layoutThumb) {
    this.rootView = rootView;
    this.imageViewThumb = imageViewThumb;
    this.layoutThumb = layoutThumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageThumb1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image_thumb1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageThumb1Binding bind(@NonNull View rootView) {
    ImageView imageViewThumb = rootView.findViewById(R.id.imageViewThumb);
    if (imageViewThumb == null) {
      String missingId = rootView.getResources().getResourceName(R.id.imageViewThumb);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    LinearLayout layoutThumb = (LinearLayout) rootView;
    return new ItemImageThumb1Binding((LinearLayout) rootView, imageViewThumb, layoutThumb);
  }
}
