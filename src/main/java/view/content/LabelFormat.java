/*
 * Turns a JSON style object into a font, a text colour and a text prefix and postfix. It applies
 * them to a Swing component, wrapping a label's or text area's current text.
 */
package view.content;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.json.simple.JSONObject;

public class LabelFormat {

	private Color fontColor;
    private Font  font;
    private Color backgroundColor;
    private String prefix = "";
    private String postfix = "";
    
	public LabelFormat(JSONObject format){
		format(format);
	}
	
    /**
     * A null object gives Arial plain 14 in black and leaves prefix and postfix as they were;
     * otherwise each missing font, size or colour key takes the same default.
     */
    public void format(JSONObject obj){
    	if(obj==null){
    		this.font = new Font("Arial", Font.PLAIN, 14);
    		this.fontColor = getColor("000000");
    	}
    	else{
    		String fontName = obj.get("font")==null?"Arial":obj.get("font").toString();
    	    String fontSize = obj.get("font-size")==null?"14":obj.get("font-size").toString();
    	    String fontColor = obj.get("color")==null?"000000":obj.get("color").toString();
    	    prefix = obj.get("prefix")==null?"":obj.get("prefix").toString();
    	    postfix = obj.get("postfix")==null?"":obj.get("postfix").toString();
    	    
    	    int style=0;
    	    // Only the key's presence counts: {"font-weight":"normal"} still turns on bold.
    	    if(obj.get("font-style")!=null){
    	    	style = style|Font.ITALIC;
    	    }
    	    if(obj.get("font-weight")!=null){
    	    	style = style|Font.BOLD;
    	    }
    		
    		// The size must parse as a plain integer; a value like 14px throws
    		// NumberFormatException out of the constructor.
    		this.font = new Font(fontName, style, Integer.parseInt(fontSize));
    		this.fontColor = getColor(fontColor);
    	}
    	
    }
    
	/**
	 * Reads three two-digit hex pairs from the start of the string, so FF8000 gives (255, 128, 0);
	 * a leading # or fewer than six characters throws.
	 */
	private Color getColor(String colorString){
		return new Color(Integer.parseInt( colorString.substring(0, 2), 16),
                				Integer.parseInt( colorString.substring(2, 4), 16),
                				Integer.parseInt( colorString.substring(4, 6), 16));
	}
	
	public void applyStyle(JComponent comp){
    	if(font!=null)
    		comp.setFont(font);
    	if(fontColor!=null)
    		comp.setForeground(fontColor);
    	if(backgroundColor!=null)
    		comp.setBackground(backgroundColor);
    	
    	// The text is wrapped again on every call, so applying a $ prefix twice to 5 yields $$5.
    	if(comp instanceof JLabel && comp!=null){
    		JLabel label = (JLabel) comp;
    		label.setText(prefix + label.getText() + postfix);
    	}
    	else if(comp instanceof JTextArea && comp!=null){
    		JTextArea label = (JTextArea) comp;
    		label.setText(prefix + label.getText() + postfix);
    	}
	}

}
