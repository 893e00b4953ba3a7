/*
 * Base class for asynchronous result callbacks. Subclasses must implement onError and override
 * only the onFinish variant that matches the payload they expect. Every other variant is an empty
 * default, so a result delivered through a variant that was not overridden is silently dropped.
 */
package com.landarel.now.Interfaces;

import com.landarel.now.Models.Respuesta;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class OnFinishState {

    public abstract void onError(String error);
    public void onFinish(String json) {}
    public void onFinish(ArrayList<Respuesta> jsonList) {}
    public void onFinishS(ArrayList<String> jsonList) {}
    public void onFinish(HashMap<String, Integer> hashMap) {}
    public void onFinish(Respuesta respuesta) {}
    public void onFinishMultiList(ArrayList listCreators, ArrayList listaStreams, ArrayList listaVod) {}
    public void onFinish(int forceUpgrade,int suggestedUpgrade,String updateMessage,String suggestedMessage,String updateURL){}
}
