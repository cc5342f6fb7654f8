/*
 * Translates view touch and key events into native engine calls. A touch is sent as a pointer
 * count followed by each pointer's coordinates. A key becomes a typed character, a delete, or a
 * request to hide the keyboard.
 */
package com.sa.realstore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class StarNDKEvents implements View.OnKeyListener, View.OnTouchListener {
    protected final StarNDKEngine m_StarEngine;
    protected final Context m_Context;
    protected final Activity m_activity;

    public StarNDKEvents(Activity act,Context context, StarNDKEngine starEngine) {
        m_Context = context;
        m_StarEngine = starEngine;
        m_activity = act;
    }


    /**
     * For each phase, every pointer in the event is reported, not only the one that changed. On
     * ACTION_POINTER_UP the count still includes the lifting pointer. The pointer index i is
     * passed as the id, and returning true consumes every touch.
     */
    final public boolean onTouch(View v, MotionEvent e) {
       
        int action = e.getActionMasked();
        int pos_count = e.getPointerCount();
        // here when down
        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            m_StarEngine.TouchDownCount(pos_count);
            for (int i=0 ; i<pos_count ; i++){
                m_StarEngine.TouchDown(i,e.getX(i),e.getY(i));
            }
        }

        if(action == MotionEvent.ACTION_MOVE) {
            // here when move
            m_StarEngine.TouchMoveCount(pos_count);
            for (int i=0 ; i<pos_count ; i++){
                m_StarEngine.TouchMove(i,e.getX(i),e.getY(i));
            }
        }

        // here when up
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            m_StarEngine.TouchUpCount(pos_count);
            for (int i=0 ; i<pos_count ; i++){
                m_StarEngine.TouchUp(i,e.getX(i),e.getY(i));
            }
        }
        
        return true;
    }

    final public boolean onKey(View v, int keyCode, KeyEvent key_event) {
        int action = key_event.getAction();
        Log.d("ENGINE", "KeyCode = "+keyCode);
        // KEYCODE_UNKNOWN is excluded here, so ACTION_MULTIPLE text with that code gets past the
        // next check.
        boolean characterKey = keyCode != KeyEvent.KEYCODE_UNKNOWN && keyCode != KeyEvent.KEYCODE_ENTER
                && keyCode != KeyEvent.KEYCODE_DEL;
        if(characterKey && key_event.getUnicodeChar() == 0){
            // no character (Back, volume, shift...): the activity and the system handle it
            return false;
        }
        // A typed character is sent on key down as a one-character string.
        if(action == KeyEvent.ACTION_DOWN){
            if(characterKey){
                Log.d("ENGING", "Put know");
                m_StarEngine.SetInputChar(String.valueOf((char)key_event.getUnicodeChar()));
                return true;
            }
        }
        // Enter and Delete act on key up: Enter hides the keyboard and Delete removes one
        // character.
        if(action == KeyEvent.ACTION_UP){
            if(keyCode == KeyEvent.KEYCODE_ENTER){
                Log.d("Engine", "Press Enter");
                m_StarEngine.showVirtualKeyboard(false);
                return true;
            }else if(keyCode == KeyEvent.KEYCODE_DEL){
                m_StarEngine.SetDeleteChar();
                Log.d("ENGING", "DELETE");
            }
        }
        if(action == KeyEvent.ACTION_MULTIPLE){
            if(keyCode == KeyEvent.KEYCODE_UNKNOWN){
                Log.d("ENGING", "Put Unknow");
                m_StarEngine.SetInputChar(key_event.getCharacters());
            }
        }
        // Any other event that reaches this point is consumed too, such as the key up of a
        // character key or the key down of Enter or Delete.
        return true;
    }
}
