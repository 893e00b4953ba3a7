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
    public void logInFollowAndUnfollow() throws Exception {
        OnSignUpState failOnReject = new OnSignUpState() {
            public void onInvalidEmail() { results.add("taken"); }
            public void onInvalidHandle() { results.add("taken"); }
        };
        service().login(recorder(), failOnReject, "?phone_uuid=u1&handle=tester_one&password=password123");
        assertTrue(next() instanceof User);
        int viewer = User.getInstance().getViewer_id();

        Creador creador = new Creador();
        creador.setId("2");
        creador.setPrimary_name("Two");
        service().follow(recorder(), creador);
        next();
        assertTrue(backend.isFollowing(viewer, "2"));
        service().unfollow(recorder(), creador);
        next();
        assertFalse(backend.isFollowing(viewer, "2"));
    }
}
