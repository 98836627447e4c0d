/*
 * Turns an inflated layout's root view into its generated data binding object after checking the
 * view's tag against the one tag registered for that layout. A lookup takes two steps: layoutCodes
 * maps an Android layout resource id to a local id from 1 to 13, and a switch on that local id
 * compares the root view's tag string and constructs the matching binding class. getLayoutId goes
 * the other way, from a tag string to a layout resource id through LayoutIds, so its result is a
 * key that getDataBinder understands. convertBrIdToString exposes the one registered variable
 * name, and collectDependencies exposes one more mapper.
 */
package com.renvozo.airvid;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.renvozo.airvid.databinding.ActivityWebviewBindingImpl;
import com.renvozo.airvid.databinding.AlbumBindingImpl;
import com.renvozo.airvid.databinding.AlbumSelectorBindingImpl;
import com.renvozo.airvid.databinding.AlbumVideoBindingImpl;
import com.renvozo.airvid.databinding.ActivityChangeOrderBindingImpl;
import com.renvozo.airvid.databinding.ActivitySettingBindingImpl;
import com.renvozo.airvid.databinding.ActivityStartupBindingImpl;
import com.renvozo.airvid.databinding.BackgroundBindingImpl;
import com.renvozo.airvid.databinding.DialogGdprProtocolBindingImpl;
import com.renvozo.airvid.databinding.EditBindingImpl;
import com.renvozo.airvid.databinding.FragmentAlbumImageBindingImpl;
import com.renvozo.airvid.databinding.PopEditFrameBindingImpl;
import com.renvozo.airvid.databinding.PopEditMusicBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 must mean
   * that the layout is not handled here. Adding a layout takes the next unused number, a
   * layoutCodes entry, a switch case and a LayoutIds entry, all kept in step.
   */
  private static final int ACTIVITY_ALBUM_ID = 1;
  private static final int ACTIVITY_CHANGE_ORDER_ID = 2;
  private static final int ACTIVITY_EDIT_ID = 3;
  private static final int ACTIVITY_SETTING_ID = 4;
  private static final int ACTIVITY_STARTUP_ID = 5;
  private static final int ACTIVITY_WEBVIEW_ID = 6;
  private static final int DIALOG_GDPR_PROTOCOL_ID = 7;
  private static final int FRAGMENT_ALBUM_IMAGE_ID = 8;
  private static final int FRAGMENT_ALBUM_SELECTOR_ID = 9;
  private static final int FRAGMENT_ALBUM_VIDEO_ID = 10;
  private static final int FRAGMENT_BACKGROUND_ID = 11;
  private static final int POP_EDIT_FRAME_ID = 12;
  private static final int POP_EDIT_MUSIC_ID = 13;

  // Maps layout resource ids to the local ids used in the switch below.
  private static final SparseIntArray layoutCodes = new SparseIntArray(13);

  static {
    // Keys are this package's R.layout values, one entry for each of the 13 layouts; a layout left
    // out here makes getDataBinder return null instead of throwing.
    layoutCodes.put(R.layout.activity_album, ACTIVITY_ALBUM_ID);
    layoutCodes.put(R.layout.activity_change_order, ACTIVITY_CHANGE_ORDER_ID);
    layoutCodes.put(R.layout.activity_edit, ACTIVITY_EDIT_ID);
    layoutCodes.put(R.layout.activity_setting, ACTIVITY_SETTING_ID);
    layoutCodes.put(R.layout.activity_startup, ACTIVITY_STARTUP_ID);
    layoutCodes.put(R.layout.activity_webview, ACTIVITY_WEBVIEW_ID);
    layoutCodes.put(R.layout.dialog_gdpr_protocol, DIALOG_GDPR_PROTOCOL_ID);
    layoutCodes.put(R.layout.fragment_album_image, FRAGMENT_ALBUM_IMAGE_ID);
    layoutCodes.put(R.layout.fragment_album_selector, FRAGMENT_ALBUM_SELECTOR_ID);
    layoutCodes.put(R.layout.fragment_album_video, FRAGMENT_ALBUM_VIDEO_ID);
    layoutCodes.put(R.layout.fragment_background, FRAGMENT_BACKGROUND_ID);
    layoutCodes.put(R.layout.pop_edit_frame, POP_EDIT_FRAME_ID);
    layoutCodes.put(R.layout.pop_edit_music, POP_EDIT_MUSIC_ID);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layoutId yields 0, which skips the whole block and falls through to the final
    // return null.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled, so views of other layouts
      // never reach the null-tag exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name wrapped as "layout/<name>_0"; any other
      // tag on a handled layout throws IllegalArgumentException naming the layout and the tag
      // received. Example: R.layout.activity_edit maps to 3, and a root view tagged
      // "layout/activity_edit_0" gets an EditBindingImpl.
      switch(localizedLayoutId) {
        // Binding class names do not all follow the layout name: activity_album yields
        // AlbumBindingImpl, activity_edit yields EditBindingImpl, and the fragment_album_selector,
        // fragment_album_video and fragment_background cases drop their prefix as well.
        case  ACTIVITY_ALBUM_ID: {
          if("layout/activity_album_0".equals(tag)) {
            return new AlbumBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_album is invalid. Received: " + tag);
        }
        case  ACTIVITY_CHANGE_ORDER_ID: {
          if("layout/activity_change_order_0".equals(tag)) {
            return new ActivityChangeOrderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_order is invalid. Received: " + tag);
        }
        case  ACTIVITY_EDIT_ID: {
          if("layout/activity_edit_0".equals(tag)) {
            return new EditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit is invalid. Received: " + tag);
        }
        case  ACTIVITY_SETTING_ID: {
          if("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  ACTIVITY_STARTUP_ID: {
          if("layout/activity_startup_0".equals(tag)) {
            return new ActivityStartupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_startup is invalid. Received: " + tag);
        }
        case  ACTIVITY_WEBVIEW_ID: {
          if("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  DIALOG_GDPR_PROTOCOL_ID: {
          if("layout/dialog_gdpr_protocol_0".equals(tag)) {
            return new DialogGdprProtocolBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gdpr_protocol is invalid. Received: " + tag);
        }
        case  FRAGMENT_ALBUM_IMAGE_ID: {
          if("layout/fragment_album_image_0".equals(tag)) {
            return new FragmentAlbumImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album_image is invalid. Received: " + tag);
        }
        case  FRAGMENT_ALBUM_SELECTOR_ID: {
          if("layout/fragment_album_selector_0".equals(tag)) {
            return new AlbumSelectorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album_selector is invalid. Received: " + tag);
        }
        case  FRAGMENT_ALBUM_VIDEO_ID: {
          if("layout/fragment_album_video_0".equals(tag)) {
            return new AlbumVideoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album_video is invalid. Received: " + tag);
        }
        case  FRAGMENT_BACKGROUND_ID: {
          if("layout/fragment_background_0".equals(tag)) {
            return new BackgroundBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_background is invalid. Received: " + tag);
        }
        case  POP_EDIT_FRAME_ID: {
          if("layout/pop_edit_frame_0".equals(tag)) {
            return new PopEditFrameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for pop_edit_frame is invalid. Received: " + tag);
        }
        case  POP_EDIT_MUSIC_ID: {
          if("layout/pop_edit_music_0".equals(tag)) {
            return new PopEditMusicBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for pop_edit_music is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutCodes has no entry for layoutId, because every handled layout either
    // returns a binding or throws inside the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for handled layouts; a missing tag throws,
      // as in the single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Once the tag check passes, this overload returns null for every layout, since no binding is
    // constructed from a view array here.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without reaching the HashMap lookup.
    if (tag == null) {
      return 0;
    }
    // An unregistered tag also yields 0; the null test before returning keeps a missing Integer
    // from being unboxed. Example: "layout/pop_edit_music_0" gives R.layout.pop_edit_music, which
    // layoutCodes then maps to 13.
    Integer tmpVal = LayoutIds.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int layoutId) {
    // The argument is used as a key into idToName, which holds only 0 mapped to "_all" (0 is also
    // BindingConstants.ALL_KEY); any other id returns null, as SparseArray.get does for absent
    // keys.
    return LocalIdNames.idToName.get(layoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on every call; it holds the single mapper from the data binding
    // library's baseAdapters package, which the framework consults in addition to this one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so that, under the JVM's class-initialization rules, the map is built
   * the first time getLayoutId reaches it rather than when the outer class loads; a null tag never
   * triggers it.
   */
  private static class LayoutIds {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(13);

    static {
      // These tag strings must match the ones compared in getDataBinder's switch character for
      // character, otherwise a tag resolves to a layout whose case then rejects that same tag.
      tagToLayoutId.put("layout/activity_album_0", com.renvozo.airvid.R.layout.activity_album);
      tagToLayoutId.put("layout/activity_change_order_0", com.renvozo.airvid.R.layout.activity_change_order);
      tagToLayoutId.put("layout/activity_edit_0", com.renvozo.airvid.R.layout.activity_edit);
      tagToLayoutId.put("layout/activity_setting_0", com.renvozo.airvid.R.layout.activity_setting);
      tagToLayoutId.put("layout/activity_startup_0", com.renvozo.airvid.R.layout.activity_startup);
      tagToLayoutId.put("layout/activity_webview_0", com.renvozo.airvid.R.layout.activity_webview);
      tagToLayoutId.put("layout/dialog_gdpr_protocol_0", com.renvozo.airvid.R.layout.dialog_gdpr_protocol);
      tagToLayoutId.put("layout/fragment_album_image_0", com.renvozo.airvid.R.layout.fragment_album_image);
      tagToLayoutId.put("layout/fragment_album_selector_0", com.renvozo.airvid.R.layout.fragment_album_selector);
      tagToLayoutId.put("layout/fragment_album_video_0", com.renvozo.airvid.R.layout.fragment_album_video);
      tagToLayoutId.put("layout/fragment_background_0", com.renvozo.airvid.R.layout.fragment_background);
      tagToLayoutId.put("layout/pop_edit_frame_0", com.renvozo.airvid.R.layout.pop_edit_frame);
      tagToLayoutId.put("layout/pop_edit_music_0", com.renvozo.airvid.R.layout.pop_edit_music);
    }
  }

  /**
   * Built on first use like LayoutIds; it lists variable names by id for convertBrIdToString.
   */
  private static class LocalIdNames {
    final static SparseArray<String> idToName = new SparseArray<String>(2);

    static {
      idToName.put(0, "_all");
    }
  }
}
