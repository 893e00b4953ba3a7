/*
 * Calls CoreService directly, through its application-wide getInstance, and checks its callbacks
 * and the backend's state. Each callback from recorder() appends to the shared results list, and
 * next() waits for the first entry and removes it, so answers are taken in arrival order. Tests
 * that need a user call logIn() first, which expects a User back.
 */
package com.landarel.now.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landarel.now.BackendTest;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnSignUpState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;
import com.landarel.now.Utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class CoreServiceTest extends BackendTest {

    private final List<Object> results = new ArrayList<>();

    private CoreService service() {
        return CoreService.getInstance(RuntimeEnvironment.getApplication());
    }

    private OnFinishState recorder() {
        return new OnFinishState() {
            @Override
            public void onError(String error) {
                results.add("error: " + error);
            }

            @Override
            public void onFinish(ArrayList<Respuesta> jsonList) {
                results.add(jsonList);
            }

            @Override
            public void onFinish(Respuesta respuesta) {
                results.add(respuesta);
            }

            @Override
            public void onFinishMultiList(ArrayList listCreators, ArrayList listaStreams, ArrayList listaVod) {
                // Only the creator list of a multi-list answer is kept, and names() reads it.
                results.add(listCreators);
            }
        };
    }

    private Object next() throws Exception {
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    private void logIn() throws Exception {
        // A rejected email or handle is recorded as taken, so next() returns a String and the User
        // check fails.
        OnSignUpState failOnReject = new OnSignUpState() {
            public void onInvalidEmail() { results.add("taken"); }
            public void onInvalidHandle() { results.add("taken"); }
        };
        service().login(recorder(), failOnReject, "?phone_uuid=u1&handle=tester_one&password=password123");
        assertTrue(next() instanceof User);
    }

    /** The creator names in a search's creator list. */
    private static String names(Object creators) {
        StringBuilder names = new StringBuilder();
        for (Object c : (List<?>) creators) {
            // Each name is followed by a space, so a single creator PixelWitch gives "PixelWitch
            // "; any entry that is not a Creador fails the cast.
            names.append(((Creador) c).getPrimary_name()).append(' ');
        }
        return names.toString();
    }

    @Test
    public void logInFollowAndUnfollow() throws Exception {
        logIn();
        int viewer = User.getInstance().getViewer_id();

        Creador creador = new Creador();
        creador.setId("2");
        creador.setPrimary_name("Two");
        service().follow(recorder(), creador);
        // Waits for follow's answer before asking the backend.
        next();
        assertTrue(backend.isFollowing(viewer, "2"));
        service().unfollow(recorder(), creador);
        next();
        assertFalse(backend.isFollowing(viewer, "2"));
    }

    @Test
    public void aLogoutWithoutNetworkReportsAnError() throws Exception {
        logIn();
        cutNetwork();
        service().logout(recorder());
        // With no network, onError gets an empty message, which the recorder stores as "error: ".
        assertEquals("error: ", next());
    }

    @Test
    public void aSecondSearchLeavesTheFirstResultsAsTheyWere() throws Exception {
        service().search(recorder(), "PixelWitch");
        // first is the list object itself, so the check after the second search shows it was not
        // refilled with NovaBlade.
        Object first = next();
        service().search(recorder(), "NovaBlade");
        waitFor(() -> results.stream().anyMatch(r -> names(r).equals("NovaBlade ")));
        assertEquals("PixelWitch ", names(first));
    }

    @Test
    public void aLoggedInSearchWhoseFollowStatesFailStillListsTheCreator() throws Exception {
        logIn();
        // Marks the user as logged in, so the search also fetches each creator's follow state.
        Utils.setUserLogin(RuntimeEnvironment.getApplication(), true);
        service().search(recorder(), "PixelWitch");
        // The network drops once the search's reply has arrived, before the app reads it and
        // fetches the follow states.
        long deadline = System.currentTimeMillis() + 10_000;
        // Spins, for at most 10 s, while the main looper is idle, that is until the search's reply
        // is posted. Nothing runs the looper before cutNetwork, so the follow-state requests meet
        // the cut network.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        cutNetwork();
        // The creator must still be listed even though its follow-state requests fail.
        waitFor(() -> results.stream().anyMatch(r -> names(r).equals("PixelWitch ")));
    }
}
