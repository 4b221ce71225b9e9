/*
 * Click handlers for the profile menu: five shared instances, with kinds 0 to 4, each map a click
 * to a Router path. Kinds 0 and 2 both open the membership screen with type "vip". Kinds 1, 2 and
 * 3 drop clicks that CommonUtils.isFastClick reports as too quick, while kinds 0 and 4 navigate on
 * every click.
 */
package app.ui.helpers;

import android.view.View;

import app.core.CommonUtils;

import router.Router;

import route.RouteBuilder;

public final class MeMenuClickListener implements View.OnClickListener {
   public static final MeMenuClickListener vipClick = new MeMenuClickListener(0);
   public static final MeMenuClickListener myInfoClick = new MeMenuClickListener(1);
   public static final MeMenuClickListener membershipClick = new MeMenuClickListener(2);
   public static final MeMenuClickListener hotlineClick = new MeMenuClickListener(3);
   public static final MeMenuClickListener targetClick = new MeMenuClickListener(4);
   public final int kind;

   @Override
   public void onClick(View view) {
      RouteBuilder builder;
      switch (this.kind) {
         case 0:
            builder = Router.getInstance()
               .build("/ezdx/MembershipAct");
            builder.extras.putString("type", "vip");
            builder.navigate();
            break;
         case 1:
            if (!CommonUtils.isFastClick()) {
               Router.getInstance()
                  .build("/ezdx/MyInfoAct")
                  .navigate();
            }
            break;
         case 2:
            if (!CommonUtils.isFastClick()) {
               builder = Router.getInstance()
                  .build("/ezdx/MembershipAct");
               builder.extras.putString("type", "vip");
               builder.navigate();
            }
            break;
         case 3:
            if (!CommonUtils.isFastClick()) {
               Router.getInstance()
                  .build("/ezdx/HotlineAct")
                  .navigate();
            }
            break;
         // Kind 4, and any other value passed to the public constructor, opens the target screen.
         default:
            Router.getInstance()
               .build("/ezdx/MyTargetAct")
               .navigate();
            break;
      }

   }

   public MeMenuClickListener(int kind) {
      this.kind = kind;
   }
}
