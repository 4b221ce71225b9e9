/*
 * Static shortcut that builds a Router route for a path and navigates without extras.
 */
package app.ui.helpers;

import router.Router;

public final class NavigationHelper {
   public static void navigate(String path) {
      Router.getInstance()
         .build(path)
         .navigate();
   }
}
