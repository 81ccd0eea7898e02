package com.mobile.myeye.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud account that logged in on this phone, kept so that the login page can offer its name
 * and fill in its password.
 */
@Table(name = "User")
public class User extends Model {

	@Column(name = "Name")
	public String name;

	@Column(name = "Password")
	public String password;

	public User() {
		super();
	}

	public User(String name, String password) {
		super();
		this.name = name;
		this.password = password;
	}

	/** The stored user names that start with prefix */
	public static List<String> allUsernames(String prefix) {
		// prefix is a bound argument, yet % or _ in it still act as LIKE wildcards.
		List<User> users = new Select().from(User.class).where("Name LIKE ?", prefix + "%").execute();
		List<String> names = new ArrayList<String>();
		for (User u : users) {
			names.add(u.name);
		}
		return names;
	}

	/** The stored user of this name, null if there is none */
	public static User findByUserName(String name) {
		// If a name is stored more than once, only one row is returned.
		return new Select().from(User.class).where("Name = ?", name).executeSingle();
	}
}
