package com.mobile.myeye.dialog;

/**
 * The favourites page of the main screen (groups of channels, see entity.Favori); the main
 * screen keeps a field of this type but does not show the page.
 */
public class FavoriteDlg {
}
