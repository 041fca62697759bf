/*
 * Keeps one shared flashlight state and drives the FlashLight hardware wrapper in one of three
 * modes: steady light, blinking at a speed, or SOS. The volatile fields _light, _sos and _speed
 * hold that state. Most public entry points hand their work to Async.run, and listener and adapter
 * notifications are posted back to the UI thread. Every setLight call ends by posting an
 * OnUIRefreshToolbar event on EventBus, and an OnPostReleaseCam event releases the hardware. An
 * incoming call pushes a snapshot onto a stack and blinks at MAX_SPEED, and the end of the call
 * pops the snapshot and reapplies it.
 */
package com.raltanor.flashlight.caller.screen.show.manager.flashlight;

import base.async.Async;
import de.greenrobot.event.EventBus;

import com.raltanor.flashlight.caller.screen.show.model.eventbus.OnPostReleaseCam;
import com.raltanor.flashlight.caller.screen.show.model.eventbus.OnUIRefreshToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class LightController {
    
    /**
     * Each holds ON or OFF. The light counts as working when either one is ON, and blink() also
     * sets _light to ON.
     */
    public volatile int _light = OFF;
    public volatile int _sos = OFF;
    /**
     * A value of 0 means steady light and a value above 0 means blink at that speed. setLight and
     * changeLightSpeed treat a negative value as SOS.
     */
    public volatile int _speed = 0;

    public static final int ON = 1;
    public static final int OFF = 0;

    /**
     * onIncomingCall uses this speed to blink for the length of a call.
     */
    public static final int MAX_SPEED = 9;
    public static final int DEFAULT_SPEED = 0;

    /**
     * Iterated on the UI thread by onFlashlightOn and updateUI.
     */
    public List<LightCallback> mCallbackList = new ArrayList<>();
    /**
     * saveLightState pushes a snapshot and restoreLightState pops it, so the last saved state is
     * restored first.
     */
    public Stack<LightState> mLightStateStack = new Stack<LightState>();

    /**
     * The main screen's speed control, which resetAdapter and updateAdapter call only on the UI
     * thread.
     */
    public interface MainAdapter{
        void updateSpeed(int speed);

        void resetSpeed();

        int getSpeed();
    }

    /**
     * onLightWorking receives true only when setLight was asked for ON, or false from onAppExit.
     */
    public interface LightCallback{
        void onLightWorking(boolean isWorking);

        void onFlashlightOn(boolean isOn);
    }

    public MainAdapter mMainAdapter;
    
    private FlashLight flashLight;
    private static LightController instance;

    /**
     * Creates the instance lazily under the class lock, so only one controller ever registers on
     * EventBus.
     */
    public static LightController getInstance() {
        synchronized (LightController.class) {
            if (instance == null) {
                instance = new LightController();
            }
        }
        return instance;
    }

    private LightController() {
        // The check stops this object from registering with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        flashLight = new FlashLight();
    }

    public void addCallback(LightCallback callback){
        mCallbackList.add(callback);
    }

    public void removeCallback(LightCallback callback){
        mCallbackList.remove(callback);
    }

    public void setMainAdapter(MainAdapter mainAdapter){
        mMainAdapter = mainAdapter;
    }

    /**
     * Used for toggles from outside the main screen. It reads whether the light (or SOS) works,
     * clears speed and SOS, then turns it off or back on as a plain steady light, and resets the
     * adapter's speed control.
     */
    public void switchLightOutside(){
        Async.run(new Runnable() {
            @Override
            public void run() {
                int status = getLightStatus() ? OFF : ON;
                // Speed and SOS are cleared first, so an ON result takes the _speed == 0 path in
                // setLight and gives a steady light, and an OFF result finds _sos already OFF and
                // calls light(OFF).
                _speed = 0;  
                sos(OFF);  
                setLight(status);
                resetAdapter();
            }
        });
    }

    /**
     * Works like switchLightOutside, except that the caller chooses the target state instead of it
     * being the inverse of the current one.
     */
    public void setLightOutside(final boolean on){
        Async.run(new Runnable() {
            @Override
            public void run() {
                _speed = 0;  
                sos(OFF);  
                setLight(on ? ON:OFF);
                resetAdapter();
            }
        });
    }

    private void resetAdapter() {
        Async.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter stays null until setMainAdapter is called.
                if (mMainAdapter != null){
                    mMainAdapter.resetSpeed();
                }
            }
        });
    }

    private void updateAdapter(final int speed){
        Async.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMainAdapter != null){
                    mMainAdapter.updateSpeed(speed);
                }
            }
        });
    }

    public void switchLightMain(){
        Async.run(new Runnable() {
            @Override
            public void run() {
                switchLight();
            }
        });
    }

    /**
     * Always stores the speed, but changes the hardware only while the light is working; otherwise
     * the speed takes effect at the next setLight(ON). For example, speed 3 while lit calls blink
     * at 3, -1 starts SOS, and 0 stops SOS and turns on the steady light.
     */
    public void changeLightSpeed(int speed){
        final int finalSpeed = speed;
        Async.run(new Runnable() {
            @Override
            public void run() {
                _speed = finalSpeed;
                if (getLightStatus()){
                    if (finalSpeed > 0){
                        blink();
                    }else{
                        if (finalSpeed < 0){
                            sos(ON);
                        }else{
                            sos(OFF);
                            light(ON);
                        }
                    }
                }
                syncUpdateToolStatus(true);
            }
        });
    }

    /**
     * Runs each registered callback's onFlashlightOn on the UI thread.
     */
    public void onFlashlightOn(final boolean on){
        Async.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LightCallback item: mCallbackList){
                    item.onFlashlightOn(on);
                }
            }
        });
    }
    
    private void updateUI(int status) {
        final int finalStatus = status;
        Async.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LightCallback item: mCallbackList){
                    item.onLightWorking(finalStatus == ON);
                }
            }
        });
    }

    /**
     * On OFF with SOS running, it stops SOS and marks _light OFF without calling closeLight;
     * otherwise light(OFF) closes the light. On ON, _speed picks the mode: 0 gives steady light, a
     * positive value blinks and a negative value starts SOS.
     */
    private void setLight(int status) {
        switch (status){
            case OFF:
                if (assertTrue(_sos)) {
                    sos(OFF);
                    _light = OFF;
                }else{
                    light(OFF);
                }
                break;
            case ON:
                if (_speed == 0){
                    light(ON);
                }else{
                    if (_speed > 0){
                        blink();
                    }else{
                        sos(ON);
                    }
                }
                break;
            default:
                break;
        }
        // Callbacks and the toolbar are notified even when the status is neither ON nor OFF.
        updateUI(status);
        syncUpdateToolStatus();
    }

    private void switchLight() { 
        setLight(getLightStatus() ? OFF : ON);
    }

    /**
     * EventBus delivers this on the main thread. It clears the SOS flag in FlashState and releases
     * the hardware, but it leaves _light and _sos as they were.
     */
    public void onEventMainThread(OnPostReleaseCam event) {
        FlashState.setSosFlag(false);
        flashLight.release();
        syncUpdateToolStatus();
    }

    private void blink() {
        // Marking _light ON makes getLightStatus report working while blinking.
        _light = ON;
        flashLight.blink(_speed);
    }

    private void blink(int speed) {
        // Stores the speed first, because blink() reads _speed.
        _speed = speed;
        blink();
    }

    private void light(int status) {
        _light = status;
        if (assertTrue(_light)) {
            flashLight.openLight();
        } else {
            flashLight.closeLight();
        }
    }

    private void sos(int status) {
        _sos = status;
        if (assertTrue(_sos)) {
            flashLight.sendSOSMessage();
        } else {
            flashLight.terminateSOS();
        }
    }

    /**
     * Only the exact value ON counts as true.
     */
    private boolean assertTrue(int status) {
        return (ON == status);
    }
 
    private void syncUpdateToolStatus() {
        syncUpdateToolStatus(false);
    }
 
    /**
     * Whatever the argument, it only posts the toolbar refresh event.
     */
    public void syncUpdateToolStatus(boolean needShowToolbar) {
        notifyShowToolbar();
    }

    public void notifyShowToolbar() {
        EventBus.getDefault().post(new OnUIRefreshToolbar());
    }
 
    public boolean getLightStatus() {
        // A bitwise OR of the two 0/1 flags, so for example _light 0 and _sos 1 gives 1, which
        // means working.
        return (_light | _sos) > 0;
    }

    public void saveLightState(){
        mLightStateStack.push(new LightState(_light, _sos, _speed));
    }

    /**
     * A snapshot of the three state fields, taken by saveLightState.
     */
    private class LightState{
        int light;
        int sos;
        int speed;
        LightState(int _light, int _sos, int _speed){
            light = _light;
            sos = _sos;
            speed = _speed;
        }
    }

    /**
     * The fields are restored at once on the calling thread, and the hardware is updated later in
     * the background. setLight(_light | _sos) gives ON when either flag was saved as ON, and
     * setLight then picks the mode from the restored _speed. For example, saved values of light 0,
     * sos 1 and speed -1 give setLight(ON), which calls sos(ON). It returns false when the stack
     * is empty.
     */
    public boolean restoreLightState(){
        LightState lightState = null;
        try{
            if (!mLightStateStack.isEmpty()){
               lightState = mLightStateStack.pop();
            }
        }catch (Exception e){
           
        }
        if (lightState != null){
            _light = lightState.light;
            _sos = lightState.sos;
            _speed = lightState.speed;
            Async.run(new Runnable() {
                @Override
                public void run() {
                    setLight(_light | _sos);
                    updateAdapter(_speed);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Saves the current state before turning the light off, so onIncomingCallEnd can put it back.
     * After that it blinks at MAX_SPEED.
     */
    public void onIncomingCall(){
        // The snapshot is taken on the caller's thread before the background work runs, so it
        // holds the state from before setLight(OFF) and before blink(MAX_SPEED) overwrites _speed
        // with 9.
        saveLightState();
        Async.run(new Runnable() {
            @Override
            public void run() {
                setLight(OFF);
                blink(MAX_SPEED);
            }
        });
    }

    public void onIncomingCallEnd(){
        Async.run(new Runnable() {
            @Override
            public void run() {
                // When no snapshot was saved, the blinking that started with the call is turned
                // off instead.
                if (!restoreLightState()){
                    setLight(OFF);
                }
            }
        });
    }

    /**
     * Turns the light off without saving a snapshot, so nothing is restored afterwards.
     */
    public void onOutgoingCall(){
        Async.run(new Runnable() {
            @Override
            public void run() {
                setLight(OFF);
            }
        });
    }

    public void switchByToolbar(){
        LightController.getInstance().switchLightOutside();
    }

    /**
     * Calls light and sos directly instead of going through setLight, so no toolbar event is
     * posted; updateUI(OFF) still tells the callbacks that the light stopped.
     */
    public void onAppExit() { 
        Async.run(new Runnable() {
            @Override
            public void run() {
                light(OFF);
                sos(OFF);
                _speed = 0;
                resetAdapter();
                updateUI(OFF);
            }
        });
    }
}
