package unnamed;

import java.io.IOException;

/**
 * One-time rewards from /reward.bin, a line each: id, type, then item id and amount pairs. A
 * reward is removed once given.
 */
public final class Rewards {
	static int[][] table;

	// The second and third arguments have no use in this table.
	public static final void init(int size, int unusedA, int unusedB) throws IOException {
		table = new int[size][];
		com.se.base.TextBundle data = new com.se.base.TextBundle("/reward.bin");
		String line;
		// Blank lines take no entry, and reading stops after size rewards.
		for (int i = 0, n = 0; n < size && (line = data.getText(i)) != null; i++) {
			if (line.trim().length() == 0) continue;
			String[] f = com.se.script.ScriptEngine.split(line.trim(), ' ');
			table[n] = new int[f.length];
			// Every field must be a whole number.
			for (int j = 0; j < f.length; j++) table[n][j] = Integer.parseInt(f[j]);
			n++;
		}
		data.close();
	}

	public static final int find(int id) {
		// Rewards already given are null and skipped. With duplicate ids, the first wins.
		for (int i = 0; i < table.length; i++) if (table[i] != null && table[i][0] == id) return i;
		return -1;
	}

	public static final int getType(int idx) { return table[idx][1]; }

	/**
	 * "7 1 30 2 31 5" holds two items: 2 of 30 and 5 of 31.
	 */
	public static final int getItemCount(int idx) { return (table[idx].length - 2) / 2; }

	public static final int getItemId(int idx, int i) { return table[idx][2 + 2 * i]; }

	public static final int getItemAmount(int idx, int i) { return table[idx][3 + 2 * i]; }

	/**
	 * find never answers this index again.
	 */
	public static final void remove(int idx) { table[idx] = null; }
}
