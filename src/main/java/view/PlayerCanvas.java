package view;

import javax.swing.JFrame;

import model.Player;
import util.IView;

/** SKELETON - to be written. */
public class PlayerCanvas extends JFrame implements IView {
	public PlayerCanvas(Player player) {
	}

	public void updateView(Object info, Object event) {
	}
}
