package cn.dorvebex.guideline.model;

/**
 * 邮件联系人：姓名与邮箱
 */
public class PersonBean {
    private final String name;
    private final String email;

    public PersonBean(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** The send-mail page lists its recipients by each token's text: the address. */
    @Override
    public String toString() {
        return email;
    }
}
