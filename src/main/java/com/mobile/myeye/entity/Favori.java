/*
 * ActiveAndroid model for a named favorites group owned by a user, stored in table Favori with
 * UserId and Name columns. Its entries live in FavoriteInfo rows that point back through a Favori
 * column.
 */
package com.mobile.myeye.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "Favori")
public class Favori extends Model implements Serializable {

    private static final long serialVersionUID = -4805735819491250907L;

    @Column(name = "UserId")
    public int userId;

    @Column(name = "Name")
    public String name;

    public List<FavoriteInfo> items;

    public Favori() {
        super();
    }

    public Favori(int userId, String name) {
        this.userId = userId;
        this.name = name;
    }


    public List<FavoriteInfo> favoriteInfos() {
        return getMany(FavoriteInfo.class, "Favori");
    }

    public static Favori findById(long id) {
        return Model.load(Favori.class, id);
    }

    /**
     * Returns every group whose UserId column equals userID.
     */
    public static List<Favori> all(int userID) {
        return new Select().from(Favori.class).where(" UserId = ?", userID).execute();
    }
}
