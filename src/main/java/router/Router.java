package router;

import java.util.HashMap;
import java.util.Map;

import route.RouteBuilder;

/**
 * The app's router: one table from an /ezdx/... path to the screen class that shows it.
 * Screens are named by class name, so a path whose screen is not in the build fails only when it
 * is opened.
 */
public class Router {

    private static final Router INSTANCE = new Router();

    public static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/ezdx/LoginAct", "cn.renrarel.ui.login.LoginAct");
        ROUTES.put("/ezdx/PhoneLoginAct", "cn.renrarel.ui.login.PhoneLoginAct");
        ROUTES.put("/ezdx/RegisterAct", "cn.renrarel.ui.login.RegisterAct");
        ROUTES.put("/ezdx/RegisterSignAct", "cn.renrarel.ui.login.RegisterSignAct");
        ROUTES.put("/ezdx/MainActivity", "cn.renrarel.ui.MainActivity");
        ROUTES.put("/ezdx/WebViewAct", "cn.renrarel.ui.BrowserAct");
        ROUTES.put("/ezdx/PersonSpaceAct", "cn.renrarel.ui.match.PersonAct");
        ROUTES.put("/ezdx/SearchResultAct", "cn.renrarel.ui.club.SearchResultAct");
        ROUTES.put("/ezdx/LocationSelectorAct", "cn.renrarel.ui.widget.LocationSelectorAct");
        ROUTES.put("/ezdx/SelectPicAct", "cn.renrarel.ui.widget.SelectPicAct");
        ROUTES.put("/ezdx/ChatAct", "cn.renrarel.ui.contact.ChatAct");
        ROUTES.put("/ezdx/MomentsAct", "cn.renrarel.ui.discover.MomentsAct");
        ROUTES.put("/ezdx/MomentDetailAct", "cn.renrarel.ui.discover.MomentDetailAct");
        ROUTES.put("/ezdx/MomentPhotoAct", "cn.renrarel.ui.discover.MomentPhotoAct");
        ROUTES.put("/ezdx/MomentPostAct", "cn.renrarel.ui.discover.MomentPostAct");
        ROUTES.put("/ezdx/MomentPostReviewPicAct", "cn.renrarel.ui.discover.MomentPostReviewPic");
        ROUTES.put("/ezdx/MyInfoAct", "cn.renrarel.ui.me.MyInfoAct");
        ROUTES.put("/ezdx/MyDetailAct", "cn.renrarel.ui.me.MyDetailAct");
        ROUTES.put("/ezdx/MyTargetAct", "cn.renrarel.ui.me.MyTargetAct");
        ROUTES.put("/ezdx/MyGiftAct", "cn.renrarel.ui.me.MyGift");
        ROUTES.put("/ezdx/NicknameAct", "cn.renrarel.ui.me.MyNicknameAct");
        ROUTES.put("/ezdx/IntroduceAct", "cn.renrarel.ui.me.MyIntroduceAct");
        ROUTES.put("/ezdx/WeixinAct", "cn.renrarel.ui.me.MyWeixinAct");
        ROUTES.put("/ezdx/HobbyAct", "cn.renrarel.ui.me.MyHobbyAct");
        ROUTES.put("/ezdx/HotlineAct", "cn.renrarel.ui.me.HotlineAct");
        ROUTES.put("/ezdx/CompanyInfoAct", "cn.renrarel.ui.me.CompanyInfoAct");
        ROUTES.put("/ezdx/SafetyGuideAct", "cn.renrarel.ui.me.SafetyGuideAct");
        ROUTES.put("/ezdx/MembershipAct", "cn.renrarel.ui.membership.MembershipAct");
        ROUTES.put("/ezdx/GoldAct", "cn.renrarel.ui.membership.GoldAct");
        ROUTES.put("/ezdx/BuyHistory", "cn.renrarel.ui.membership.BuyHistoryAct");
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public RouteBuilder build(String path) {
        return new RouteBuilder(path);
    }

    /** No services are registered: injectors that ask get null and read the extras themselves. */
    public <T> T getService(Class<? extends T> service) {
        return null;
    }

    /** The screen class for a path; null when the path is unknown or its screen is not built. */
    public Class<?> find(String path) {
        String name = ROUTES.get(path);
        if (name == null) return null;
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Opens the screen of a path with no extras. */
    public static void navigate(String path) {
        INSTANCE.build(path).navigate();
    }
}
