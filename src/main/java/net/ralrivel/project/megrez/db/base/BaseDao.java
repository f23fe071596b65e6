/*
 * Gives each DAO subclass the one shared database helper for the current user.
 */
package net.ralrivel.project.megrez.db.base;

import android.content.Context;

public class BaseDao {
	
	protected DbOpenHelper dbHelper;
	
	public BaseDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

}
