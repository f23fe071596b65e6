/*
 * Stand-in for the school's backend: the SMS verification codes of megrez.verifyCode.*.
 * There is no SMS here: the code is printed as the phone would show it, and BackendServer.lastVerifyCode(mobile)
 * tells tests the code.
 */
package net.ralrivel.project.stubs.server;

import java.time.LocalDate;
import java.util.Map;
import java.util.Random;

public class VerifyCodeMethods {

	/** Codes a mobile may get per day (the app's prompt says 5). */
	static final int DAILY_LIMIT = 5;

	private static final Random random = new Random();

	static void register(Map<String, RouterMethod> methods) {
		methods.put("megrez.verifyCode.sendVerifyCode", VerifyCodeMethods::sendVerifyCode);
		methods.put("megrez.verifyCode.findTodaySendTimes", VerifyCodeMethods::findTodaySendTimes);
		methods.put("megrez.verifyCode.isVerifyCodeRight", VerifyCodeMethods::isVerifyCodeRight);
	}

	private static String today(String mobile) {
		return mobile + "@" + LocalDate.now();
	}

	/** mobile: keeps a new six-digit code for it; past the daily limit 9001. */
	static Reply sendVerifyCode(Map<String, String> p, ServerState s) {
		String mobile = p.get("mobile");
		int sent = sentToday(mobile, s);
		if (sent >= DAILY_LIMIT) {
			return Reply.fail(9001, "今天发送验证码的次数已达上限");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		s.verifyCodes.put(mobile, code);
		System.out.println("[SMS to " + mobile + "] 验证码 " + code);
		s.verifyCodeSends.put(today(mobile), sent + 1);
		return Reply.ok();
	}

	private static int sentToday(String mobile, ServerState s) {
		Integer sent = s.verifyCodeSends.get(today(mobile));
		return sent == null ? 0 : sent;
	}

	/** mobile: how many codes it got today (a number). */
	static Reply findTodaySendTimes(Map<String, String> p, ServerState s) {
		return Reply.ok(sentToday(p.get("mobile"), s));
	}

	/** mobile, verifyCode: success when it is the last code sent to that mobile. */
	static Reply isVerifyCodeRight(Map<String, String> p, ServerState s) {
		String code = s.verifyCodes.get(p.get("mobile"));
		if (code == null || !code.equals(p.get("verifyCode"))) {
			return Reply.fail(1003, "验证码错误");
		}
		return Reply.ok();
	}
}
