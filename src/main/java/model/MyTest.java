/*
 * Stores a string in myFunction, which returns 1 for any argument; main only creates a File object
 * for a script path.
 */
package model;

import java.io.File;

public class MyTest {
	String value;
	private MyTest() {
		
	}
	
	public int myFunction(int newParam) throws NullPointerException {
		this.value = "2";
		int a = 2;
		return 1;
	}
	
	public void myFunction1() {
		try {
			myFunction(1);
		}
		catch (NullPointerException e) {
			
		}
	}
	
	public static void main(String[] args) {
		try {
			File f = new File("RestartPlayer.sh");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
