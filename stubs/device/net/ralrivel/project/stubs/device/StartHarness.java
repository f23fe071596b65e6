/*
 * Start harness (test scope): the start command's entry point. It finds the launcher activity in
 * src/main/AndroidManifest.xml and runs DeviceSession, a Robolectric session driven from standard input.
 */
package net.ralrivel.project.stubs.device;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StartHarness {

	public static void main(String[] args) throws Exception {
		String launcher = findLauncher(new File("src/main/AndroidManifest.xml"));
		if (launcher == null) {
			System.out.println("No launcher activity is declared in src/main/AndroidManifest.xml: nothing to start.");
			System.exit(0);
		}
		System.setProperty(DeviceSession.LAUNCHER_PROPERTY, launcher);
		Result result = JUnitCore.runClasses(DeviceSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("The session failed: " + failure.getException());
			failure.getException().printStackTrace();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The activity with an intent filter for MAIN and LAUNCHER, as a full class name, or null. */
	static String findLauncher(File manifest) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest);
		String pkg = doc.getDocumentElement().getAttribute("package");
		NodeList activities = doc.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			// MAIN and LAUNCHER may sit in different intent filters here, but Android's launcher
			// needs both in one filter.
			if (has(activity, "action", "android.intent.action.MAIN") && has(activity, "category", "android.intent.category.LAUNCHER")) {
				String name = activity.getAttribute("android:name");
				return name.startsWith(".") ? pkg + name : name.contains(".") ? name : pkg + "." + name;
			}
		}
		return null;
	}

	private static boolean has(Element activity, String tag, String name) {
		NodeList nodes = activity.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (name.equals(((Element) nodes.item(i)).getAttribute("android:name"))) {
				return true;
			}
		}
		return false;
	}
}
