/*
 * Runs a numbered menu whose effects grant gold or items, store a level state in a record, or
 * leave the stage, using StageScreen.splashLoader as a confirm step. openMenu puts a message into
 * menuPanel for the chosen type and sets menuState to 1. In that state a confirm key in handleKey
 * starts the loader and moves to state 2. drawMenu then paints the loader each frame and applies
 * the effect once the loader reports stateSuccess. The selection is scrollOffset plus cursor,
 * changed by moveUp and moveDown. loadImageResource separately reads a resource of two header
 * bytes, eight strings and an optional image, and takes labelText and pageSize from its strings.
 */
package unnamed;

import java.io.IOException;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	
    /**
     * Defaults only; loadImageResource replaces them with strings 3 and 4.
     */
    public static String labelText = "23432454";
    public static int pageSize = 12;

    /**
     * The eight strings read by loadImageResource, in file order.
     */
    public static String[] strings;

    /**
     * The two leading bytes of the resource, stored as read.
     */
    public static byte[] header;

    /**
     * Index of the first visible row; getSelectedIndex adds cursor to it.
     */
    public static byte scrollOffset = 0;
    public static byte cursor = 0;
    /**
     * Total number of entries; moveDown stops scrolling once scrollOffset plus the visible rows
     * reaches it.
     */
    public static byte maxCursor = 16;
    /**
     * 0 draws nothing, 1 shows the message panel and 2 runs the loader.
     */
    public static byte menuState = 0;

    static TextBox menuPanel = new TextBox(null, 0, 0);

    /**
     * Set by openMenu: 0 grants the selected entry, 1 and 2 store that level state, and 3 leaves
     * the stage.
     */
    static byte menuType = 0;
    
    // Little-endian 16-bit value from the first two bytes
    public static final short readShort(byte[] buf) {
    	// Masking with 0xFF stops a negative byte from sign-extending, e.g. bytes 0x10, 0x02 give
    	// 0x0210 = 528; a high byte of 0x80 or more gives a negative value.
    	short value = (short)(buf[0] & 0xFF);
        value = (short)(value | (buf[1] & 0xFF) << 8);
        return value;
    }

    public static final String decodeString(byte[] data) {
        // If decoding fails, the error is logged and the empty string is returned, so the result
        // is never null.
        String str = "";
        try {
            // trim removes padding spaces and control characters at both ends.
            str = new String(data, "UTF-8").trim();
        } catch (Exception e){
            System.out.println("getString:" + e);
        }

        return str;
    }

    public static final Image loadImageResource(String fileName) throws IOException{
        Image texture = null;
        int dataSize = 0;

	   //store all string
	   strings = new String[8];
	   header=new byte[2];
	   
        // A missing resource gives a null stream, which fails at the first read.
        DataInputStream dataStream = new DataInputStream(Object.class.getResourceAsStream(fileName));
        // A one-byte buffer for each header byte, replaced below by two-byte length buffers.
        byte[] sizeHeader = new byte[1];

	 //store the two header bytes
	   dataStream.readFully(sizeHeader);
	   header[0]=sizeHeader[0];
	   dataStream.readFully(sizeHeader);
	   header[1] = sizeHeader[0];
	
	 //read all string 
	   for(int i=0;i<8;i++){	   
           sizeHeader = new byte[2];
           dataStream.readFully(sizeHeader);
           // Each string is stored as a 16-bit little-endian length followed by that many UTF-8
           // bytes, so a length of 0 gives an empty string.
           dataSize = readShort(sizeHeader);
           byte[] tempData = new byte[dataSize];
           dataStream.readFully(tempData);
           String tempStr = decodeString(tempData);
           strings[i]=tempStr;           
	   }
	   // After the eight strings comes the image length; a length of 0 means no image and texture
	   // stays null.
	   sizeHeader = new byte[2];
       dataStream.readFully(sizeHeader);
       dataSize = readShort(sizeHeader);
       if(dataSize!=0){
    	   byte[] tempData = new byte[dataSize];
           dataStream.readFully(tempData);
           texture = Image.createImage(tempData , 0 , tempData.length);
       }

        dataStream.close();

	   labelText=strings[3];
	   // strings[4] must be a decimal integer, or parseInt throws NumberFormatException after the
	   // stream has already been closed.
	   pageSize = Integer.parseInt(strings[4]);
        
        System.gc();
        return texture;
    }

    public static final int getSelectedIndex() {
        // e.g. scrollOffset 3 and cursor 2 select entry 5.
        return scrollOffset + cursor;
    }

    public static final boolean moveUp() {
        // The cursor moves first, and the list scrolls only when the cursor is on the top row;
        // false means entry 0 is already selected.
        if (cursor > 0) {
            cursor--;
            return true;
        }

        if (scrollOffset > 0) {
            scrollOffset--;
            return true;
        }

        return false;
    }

    public static final boolean moveDown() {
        // On the last visible row the list scrolls instead, e.g. with 5 visible rows and maxCursor
        // 16 scrollOffset stops at 11, showing entries 11 to 15.
        if (cursor >= GameScene.visibleRows - 1) {
            if (scrollOffset + GameScene.visibleRows < maxCursor) {
                scrollOffset++;
                return true;
            }

            return false;
        }
        else {
            cursor++;
            return true;
        }
    }

    public static final void drawMenu(Graphics g) {
        // State 1 shows the message set by openMenu; Config.softKeysSwapped exchanges the sides of
        // the two soft-key labels.
        if (menuState == 1) {
            // Draw background
            StateCanvas.fillScreen(g, 0);

            // Draw UI
            menuPanel.paint(g, 0xFFFFFF);

            // Draw string
            g.setColor(0xFFFFFF);
            if (Config.softKeysSwapped) {
                g.drawString("\u786e\u5b9a", 1, StateCanvas.screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("\u8fd4\u56de", StateCanvas.screenWidth - 1, StateCanvas.screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
            }
            else {
                g.drawString("\u8fd4\u56de", 1, StateCanvas.screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("\u786e\u5b9a", StateCanvas.screenWidth - 1, StateCanvas.screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
            }
        }
        else if (menuState == 2) {
            // The clip is a fixed 240 by 320 area, not screenWidth by screenHeight.
            g.setClip(0, 0, 240, 320);

            StageScreen.splashLoader.paint(g);

            // The loader goes back to idle before the effect runs, so each success applies the
            // effect once and later frames return at the else branch.
            if (StageScreen.splashLoader.state == StageScreen.splashLoader.stateSuccess) {
                StageScreen.splashLoader.state = StageScreen.splashLoader.stateIdle;
            }
            else {
                return;
            }

            // Type 3 leaves the stage, while types 1 and 2 save their level state as a one-byte
            // "level" record.
            if (menuType == 3) {
                GameScene.leaveStage();
                return;
            }
            else if (menuType == 2) {
                GameScene.levelState = 2;
                byte[] rmsData = new byte[1];
                rmsData[0] = GameScene.levelState;
                StateCanvas.saveRecord("level", rmsData, 1);
                return;
            }
            else if (menuType == 1) {
                GameScene.levelState = 1;
                byte[] rmsData = new byte[1];
                rmsData[0] = GameScene.levelState;
                StateCanvas.saveRecord("level", rmsData, 1);
                return;
            }
            else if (menuType == 0) {
                // The selection is read again here at success, not stored at confirm. Entries 0 to
                // 15 grant gold or fixed item ids and counts, and any other index grants nothing.
                switch (getSelectedIndex()) {
                    case 0:
                        com.se.game.goods.Inventory.gold += 10000;
                        break;
                    case 1:
                        GameScene.leaveStage();
                        break;
                    case 2:
                        com.se.game.goods.Inventory.addItem(62, 99);

                        break;
                    case 3:
							com.se.game.goods.Inventory.addItem(71, 99);
                        break;
                   
                    case 4:
	                     com.se.game.goods.Inventory.addItem(73, 99); 
                        break;
                    case 5:
                        com.se.game.goods.Inventory.addItem(63, 20);
                        com.se.game.goods.Inventory.addItem(64, 20);
                        com.se.game.goods.Inventory.addItem(65, 20);
                        com.se.game.goods.Inventory.addItem(66, 20);
                        break;
                    case 6:
                        com.se.game.goods.Inventory.addItem(119, 20);
                        com.se.game.goods.Inventory.addItem(120, 20);
                        com.se.game.goods.Inventory.addItem(121, 20);
                        com.se.game.goods.Inventory.addItem(122, 20);
                        break;
                    case 7:
                        com.se.game.goods.Inventory.addItem(123, 5);
                        com.se.game.goods.Inventory.addItem(124, 5);
                        com.se.game.goods.Inventory.addItem(125, 5);
                        com.se.game.goods.Inventory.addItem(126, 5);
                        break;
                    case 8:
                        com.se.game.goods.Inventory.addItem(107, 1);
                        com.se.game.goods.Inventory.addItem(108, 1);
                        com.se.game.goods.Inventory.addItem(109, 1);
                        com.se.game.goods.Inventory.addItem(110, 1);
                        break;
                    case 9:
                        com.se.game.goods.Inventory.addItem(81, 1);
                        break;
                    case 10:
                        com.se.game.goods.Inventory.addItem(89, 1);
                        break;

                    case 11:
                        com.se.game.goods.Inventory.addItem(131, 1);
                        break;
                    case 12:
                        com.se.game.goods.Inventory.addItem(115, 1);
                        com.se.game.goods.Inventory.addItem(116, 1);
                        com.se.game.goods.Inventory.addItem(117, 1);
                        com.se.game.goods.Inventory.addItem(118, 1);
                        break;
                    case 13:
                        com.se.game.goods.Inventory.addItem(82, 1);
                        break;
                    case 14:
                        com.se.game.goods.Inventory.addItem(90, 1);
                        break;
                    case 15:
                        com.se.game.goods.Inventory.addItem(133, 1);
                        break;
                    default:
                        break;
                }

                // Runs after every type 0 grant, including the default case.
                com.se.game.goods.Inventory.refresh(GameScene.refreshMode);
            }
        }
    }

    public static final void openMenu(byte type) {
        // Type 1 is refused at level state 1 or 2 and type 2 only at 2; in those cases the menu
        // state, type and screen state stay unchanged.
        if (type == 1 || type == 2) {
            if (type == 1 && GameScene.levelState == 1) {
                return;
            }
            else if (GameScene.levelState == 2) {
                return;
            }
        }

        menuType = type;

        if (type == 3) {
            menuPanel.setText(StageScreen.splashLoader.getMessage(1), 
                10, 10, StateCanvas.screenWidth - 20, StateCanvas.screenHeight - 40, 
                false, 0);
        }
        else if (type == 0) {
            // Type 0 shows the message with the same index as the selected entry; types 3, 1 and 2
            // use messages 1, 16 and 17, the same indexes handleKey passes to the loader.
            menuPanel.setText(StageScreen.splashLoader.getMessage(getSelectedIndex()), 
                10, 10, StateCanvas.screenWidth - 20, StateCanvas.screenHeight - 40, 
                false, 0);
        }
        else if (type == 1) {
            menuPanel.setText(StageScreen.splashLoader.getMessage(16), 
                10, 10, StateCanvas.screenWidth - 20, StateCanvas.screenHeight - 40, 
                false, 0);
        }
        else if (type == 2) {
            menuPanel.setText(StageScreen.splashLoader.getMessage(17), 
                10, 10, StateCanvas.screenWidth - 20, StateCanvas.screenHeight - 40, 
                false, 0);	
        }

        // screenState is set to 6 on every open that is not refused.
        GameScene.screenState = 6;
        menuState = 1;
    }

    public static final void handleKey(int keyCode) {
        if (menuState == 1) {
            // Confirm starts the loader with the same message index openMenu displayed, and state
            // 2 then waits for its result.
            if (Keys.isConfirm(keyCode)) {
                // Confirm button
                if (menuType == 0) {
                    StageScreen.splashLoader.begin(getSelectedIndex(), 0);
                }
                else if (menuType == 1) {
                    StageScreen.splashLoader.begin(16, 0);
                }
                else if (menuType == 2) {
                    StageScreen.splashLoader.begin(17, 0);
                }
                else if (menuType == 3) {
                    StageScreen.splashLoader.begin(1, 0);
                }

                menuState = 2;
                return;
            }
            else if (Keys.isBack(keyCode)) {
                // Return button
                if (menuType == 0) {
                    // Back closes the menu in state 1, whatever the type.
                    menuState = 0;
                    return;
                }
                else {
                    menuState = 0;
                    return;
                }
            }
        }
        else if (menuState == 2) {
            if (Keys.isBack(keyCode)) {
                // In state 2, back closes the menu only while the loader is at stateNotice or
                // stateConfirm; in any other loader state it is ignored.
                if (StageScreen.splashLoader.state == StageScreen.splashLoader.stateNotice || 
                        StageScreen.splashLoader.state == StageScreen.splashLoader.stateConfirm) {
                    if (menuType == 0) {
                        menuState = 0;
                        return;
                    }
                    else {
                        menuState = 0;
                        return;
                    }
                }

                return;
            }
            else if (Keys.isConfirm(keyCode)) {
                // The cases compare against literal loader states: 1 calls confirm() and records
                // success or failure, 3 advances the loader and 5 closes the menu.
                switch (StageScreen.splashLoader.state) {
                    case 1:
                        if (StageScreen.splashLoader.confirm()) {
                            StageScreen.splashLoader.state = StageScreen.splashLoader.stateSuccess;
                        }
                        else {
                            StageScreen.splashLoader.state = StageScreen.splashLoader.stateFailed;
                        }
                        return;
                    case 3:
                        StageScreen.splashLoader.advance();
                        return;
                    case 5:
                        menuState = 0;
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
