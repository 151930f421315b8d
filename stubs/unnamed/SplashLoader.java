package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the splash-and-SMS-billing SDK, which this build can't have. It shows no splash (it is
 * finished as soon as it is started) and sends no SMS: a purchase goes notice (3), confirm step (1),
 * then the answer, which is always unpaid (failed, 5) unless a test set paid itself.
 */
public class SplashLoader {
	public static final byte stateConfirm = 1;
	public static final byte stateNotice = 3;
	public static final byte stateSuccess = 4;
	public static final byte stateFailed = 5;
	// After a purchase nothing is pending, and the menu's confirm closes it as after a failure.
	public static final byte stateIdle = 5;

	// Only a test's own call sets this.
	public static boolean paid = false;

	public byte state = stateIdle;
	int point;
	int background;
	boolean started = false;

	public void setBackground(int color) { background = color; }

	public void start(MIDlet midlet, String channel, String model, String configFile, String textFile, byte[] data,
			boolean flag, byte mode, int x, int width, int height) {
		started = true;
	}

	public boolean isFinished() { return started; }

	public String getMessage(int chargePoint) {
		return "计费点" + chargePoint + "：短信购买";
	}

	public void begin(int chargePoint, int unused) {
		point = chargePoint;
		state = stateNotice;
	}

	public void advance() {
		if (state == stateNotice) state = stateConfirm;
	}

	boolean answer = false;

	public boolean confirm() {
		answer = paid;
		return answer;
	}

	public void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0);
		String text = state == stateNotice ? "计费点" + point + "：按确定继续"
				: state == stateConfirm ? "确认发送短信？" : answer ? "购买成功" : "购买失败";
		g.drawString(text, 120, 160, Graphics.BASELINE | Graphics.HCENTER);
	}
}
