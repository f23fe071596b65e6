/*
 * Shows the recommend-friends layout inside the base sub activity and adds no behavior beyond
 * setting the content view.
 */
package net.ralrivel.project.megrez.function.set;

import android.os.Bundle;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

public class RecommendFriendsActivity extends SubFragmentActivity 
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_recommend_friends);

	}

}
