package com.landarel.now.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landarel.now.BackendTest;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnSignUpState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;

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
        };
    }

    private Object next() throws Exception {
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void signUpLogInFollowAndUnfollow() throws Exception {
        OnSignUpState failOnReject = new OnSignUpState() {
            public void onInvalidEmail() { results.add("taken"); }
            public void onInvalidHandle() { results.add("taken"); }
        };
        service().signup(recorder(), failOnReject, "?phone_uuid=u1&email=new%40example.com&password=secret99&handle=newbie");
        assertTrue(next() instanceof User);
        int viewer = backend.viewerIdOf("newbie");
        assertEquals(viewer, User.getInstance().getViewer_id());

        User.getInstance().setSession_id("");
        service().login(recorder(), failOnReject, "?phone_uuid=u1&handle=newbie&password=secret99");
        assertTrue(next() instanceof User);
        assertFalse("".equals(User.getInstance().getSession_id()));

        Creador creador = new Creador();
        creador.setId("3");
        creador.setPrimary_name("Three");
        service().follow(recorder(), creador);
        next();
        assertTrue(backend.isFollowing(viewer, "3"));
        service().unfollow(recorder(), creador);
        next();
        assertFalse(backend.isFollowing(viewer, "3"));
    }

    @Test
    public void signUpWithATakenEmailReachesOnInvalidEmail() throws Exception {
        service().signup(recorder(), new OnSignUpState() {
            public void onInvalidEmail() { results.add("email taken"); }
            public void onInvalidHandle() { results.add("handle taken"); }
        }, "?phone_uuid=u1&email=tester%40example.com&password=secret99&handle=someone_else");
        assertEquals("email taken", next());
    }
}
