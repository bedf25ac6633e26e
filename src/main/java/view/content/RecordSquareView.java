package view.content;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import model.contents.Content;

import util.SysLogger;

public class RecordSquareView extends JPanel {
	private static final long serialVersionUID = 1L;

	public RecordSquareView(
			String topText, String bottomText, 
			Content imageContent, 
			int imageWidth, int imageHeight) {
				
		this.setLayout(new BorderLayout());
		// Create text labels with their own dimensions
		JLabel topLabel = new JLabel(topText);
		topLabel.setPreferredSize(new Dimension(imageWidth, 30));
		topLabel.setHorizontalAlignment(SwingConstants.CENTER) ;
		topLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		
		JLabel bottomLabel = new JLabel(bottomText);
		bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
		bottomLabel.setVerticalAlignment(SwingConstants.TOP);
		bottomLabel.setPreferredSize(new Dimension(imageWidth, 30));
		
		// Add components in the correct order
		this.add(topLabel, BorderLayout.NORTH);
		
		// reserve the height of the two 30px labels
		imageHeight -= 60;
		
		// Rows of 60px or less get an empty placeholder instead of an image box.
		if (imageWidth>0 && imageHeight>0) {
			ContentBox contentBox = ContentBox.createContentBox(imageContent, imageWidth, imageHeight, null);
			if (contentBox != null)
				this.add(contentBox, BorderLayout.CENTER);
		}		
		else {
			JPanel placeHolder = new JPanel();			
			this.add(placeHolder, BorderLayout.CENTER);
		}
		
		this.add(bottomLabel, BorderLayout.SOUTH);
		
		// The preferred size is the row height: the image height plus the two labels.
		this.setPreferredSize(new Dimension(imageWidth, imageHeight + 60));
		this.setMinimumSize(new Dimension(imageWidth, imageHeight + 60));
		SysLogger.trace("new RecordSquareView. "+topText+", "+bottomText+", "+imageContent);
	}
}
