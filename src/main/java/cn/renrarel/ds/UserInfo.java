package cn.renrarel.ds;

/**
 * The older version's profile: the signed-in user's cached one, or the fields of a profile update,
 * where -9999999 (a number) or null (a text) leaves a field as it is. Numbers are list positions.
 */
public class UserInfo {

	public int uid;
	public String nickname;
	public String birthday;
	public int height;
	public int weight;
	public int education;
	public int province;
	public int city;
	public int bloodtype;
	public int income;
	public int job;
	public int marriage;
	public int child;
	public String interest;
	public String style;
	public int charmparts;
	public int remotelove;
	public int sexfirst;
	public int withparent;
	public int smoke;
	public int drink;
	public String mobile;
	public String username;
	public String password;
	public int sex;
	public String avatar;
	public String newavatar;
	public int house;
	public int lovertype;
	public int cohabit;
	public String feeling;
	public float lat;
	public float lng;
	public String regtime;
	public String lastlogin;
	public int membership;
	/** 3: a user the service marked as a cheat. */
	public int usertype;
	/** 2: VIP. */
	public int vip;
	public String ip;
	/** Another user's profile (OtherInfoAct): certifications (3 certified, mobile 1 bound); followed by the viewer 1. */
	public int nativeCity;
	public int privateset;
	public int idcardchk;
	public int mobilechk;
	public int educhk;
	public int isFollow;
	public int constellation;
	public String wx;
	public String qq;
	/** The pictures of the gifts the user received. */
	public java.util.List<OtherGiftInfo> giftsnew;

	public UserInfo(int uid) {
		this.uid = uid;
	}
}
