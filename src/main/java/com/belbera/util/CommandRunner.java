package com.belbera.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Runs a command line and collects its output (stdout and stderr).
 */
public class CommandRunner {

	/** Output lines joined by "\n"; never null ("" when the command cannot run). */
	public String run(String commandLine, String input) {
		StringBuilder out = new StringBuilder();
		try {
			Process p = new ProcessBuilder(commandLine.trim().split("\\s+")).redirectErrorStream(true).start();
			OutputStream stdin = p.getOutputStream();
			if (input != null) {
				stdin.write(input.getBytes("UTF-8"));
			}
			stdin.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					out.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
			p.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return out.toString();
	}
}
