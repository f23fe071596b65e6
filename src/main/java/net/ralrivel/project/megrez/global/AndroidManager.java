/*
 * Keeps one lazily created AndroidManager in a static field; the private constructor leaves
 * getInstance as the only creator.
 */
package net.ralrivel.project.megrez.global;

/** 单例模式
 */
public class AndroidManager {

	private static AndroidManager instance;
	
	public AndroidManager getInstance(){
		if(instance ==null)
			instance = new AndroidManager();
		return instance;
	}
	
	private AndroidManager(){
		
	}
}
