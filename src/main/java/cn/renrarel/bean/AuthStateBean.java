/*
 * Holds one authentication-state record as four plain mutable strings, with a getter and setter
 * for each field and a toString that prints all of them.
 */
package cn.renrarel.bean;

/**
 * 认证状态
 */
public class AuthStateBean {
    private String authzSt;
    private String idno;
    private String imgurl;
    private String name;

    public String getAuthzSt() {
        return authzSt;
    }

    public void setAuthzSt(String authzSt) {
        this.authzSt = authzSt;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Each field is printed inside quotes, and string concatenation turns a null field into
        // the text null, so an unset value still shows up in the output.
        return "AuthStateBean{" +
                "authzSt='" + authzSt + '\'' +
                ", idno='" + idno + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
