package com.taltevo.android.cache;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// Gson type of the cached list of layout groups
final class LaunchPadLayoutCache$1 extends TypeToken<List<LaunchPadLayoutGroupDTO>> {
   /**
    * Anonymous TypeToken keeps the element type so Gson builds typed list items.
    */
   LaunchPadLayoutCache$1() {
   }
}
