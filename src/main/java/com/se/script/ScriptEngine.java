package com.se.script;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.GameController;

/**
 * Runs a scene script, one command a frame. A script is the text resource "/NAME.s", a command a
 * line: its number, then its arguments, split by single spaces. A line ":NAME" is a label for jump,
 * a line starting with "#" a comment. An argument "?OP,A,B" is a query: getInt answers
 * GameController.queryValue(OP), which reads A and B through getQueryArg.
 */
public final class ScriptEngine {
	GameController handler;
	boolean trace;
	String[][] lines;
	Hashtable labels;
	int pc;
	String[] args;
	int[] query;
	String[][][] savedLines;
	Hashtable[] savedLabels;
	int[] savedPc;
	/**
	 * The number of saved frames: call pushes one and returnFromCall pops one. At most the
	 * constructor's depth may nest.
	 */
	int depth = 0;
	int capacity;

	// depth: how many calls may nest; capacity: lines expected in a script; queryArgs: the most a query takes.
	public ScriptEngine(GameController handler, boolean trace, int depth, int capacity, int queryArgs) {
		this.handler = handler;
		this.trace = trace;
		this.capacity = capacity;
		savedLines = new String[depth][][];
		savedLabels = new Hashtable[depth];
		savedPc = new int[depth];
		query = new int[queryArgs];
	}

	public static final String[] split(String s, char sep) {
		Vector parts = new Vector();
		int from = 0;
		// Every separator splits, so empty parts stay: "a  b" gives "a", "", "b". An empty string
		// gives one empty part, never an empty array.
		for (int at; (at = s.indexOf(sep, from)) >= 0; from = at + 1) parts.addElement(s.substring(from, at));
		parts.addElement(s.substring(from));
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}

	// Runs the current command; one that answers false runs again on the next step.
	public final void step() {
		if (lines == null || pc >= lines.length) return;
		// pc moves on before the command runs, so a jump or call the command makes stands.
		// Answering false puts pc back on this line afterwards.
		int at = pc++;
		args = lines[at];
		if (trace) System.out.println("script " + args[0]);
		if (!handler.runCommand(Integer.parseInt(args[0]))) pc = at;
	}

	public final int getInt(int i) {
		// Argument i counts from the one after the command number.
		String s = args[i + 1];
		if (s.charAt(0) != '?') return Integer.parseInt(s);
		String[] q = split(s.substring(1), ',');
		// "?5,2,7" sets query[0] = 2 and query[1] = 7, then asks queryValue(5).
		for (int j = 1; j < q.length; j++) query[j - 1] = Integer.parseInt(q[j]);
		return handler.queryValue(Integer.parseInt(q[0]));
	}

	public final int getQueryArg(int i) { return query[i]; }

	public final String getString(int i) { return args[i + 1]; }

	public final void call(String name) throws IOException {
		// The file is read before anything is saved, so a missing script leaves the running one as
		// it was.
		com.se.base.TextBundle file = new com.se.base.TextBundle("/" + name + ".s");
		savedLines[depth] = lines;
		savedLabels[depth] = labels;
		savedPc[depth++] = pc;
		Vector code = new Vector(capacity);
		labels = new Hashtable();
		String line;
		for (int i = 0; (line = file.getText(i)) != null; i++) {
			line = line.trim();
			if (line.length() == 0 || line.charAt(0) == '#') continue;
			// A label stores the index of the next command, so jump lands on the command after it.
			// Blank lines and comments take no index.
			if (line.charAt(0) == ':') labels.put(line.substring(1), new Integer(code.size()));
			else code.addElement(split(line, ' '));
		}
		file.close();
		lines = new String[code.size()][];
		code.copyInto(lines);
		pc = 0;
	}

	public final void returnFromCall() {
		// Must match a call. The caller resumes after its call line, because pc had already moved
		// on.
		depth--;
		lines = savedLines[depth];
		labels = savedLabels[depth];
		pc = savedPc[depth];
	}

	public final void jump(String label) {
		// An unknown label throws.
		pc = ((Integer) labels.get(label)).intValue();
	}

	public final void reset() {
		// Drops every saved frame without restoring it.
		depth = 0;
		lines = null;
		pc = 0;
	}
}
