// Stand-in for the app's two backends, "dotcom" (/mobileapi/...) and "petware" (/Patient, /Hospital, ...), and for Google's geocoding service (reached through the JVM's http proxy settings): one plain-HTTP server on loopback.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves both services from one store (see Store) on 127.0.0.1. The data file is named by the system property
 * {@code standin.data}, else {@code stubs/server/data.json} relative to the working directory.
 */
public class StandInServer {
    static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private StandInServer(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on that port (0 = a free one) of 127.0.0.1 with the data of that file. */
    public static StandInServer start(int port, Path dataFile) {
        try {
            return new StandInServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the server on a free loopback port with the data file the settings name. */
    public static StandInServer start() {
        return start(0, defaultDataFile());
    }

    public static Path defaultDataFile() {
        return Paths.get(System.getProperty("standin.data", "stubs/server/data.json"));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts the server (port from the first argument, else a free one) and prints its base URL. */
    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, defaultDataFile());
        System.out.println(server.getBaseUrl());
    }

    // ---------------------------------------------------------------- state a test reads

    /** Copies of the appointment requests received, each with ReceivedTime and the IsTimeAvailable answer given. */
    public List<JsonObject> getAppointmentRequests() {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : store.all("appointmentRequests")) out.add(o.deepCopy());
            return out;
        }
    }

    /** Usernames for which ForgotPassword recorded a reset, in order. */
    public List<String> getPasswordResets() {
        synchronized (store) {
            return new ArrayList<>(store.passwordResets);
        }
    }

    /** True when SignOut has revoked that token. */
    public boolean isTokenRevoked(String token) {
        synchronized (store) {
            Store.Session s = store.sessions.get(token);
            return s != null && s.revoked;
        }
    }

    /** A copy of the user record (Username, ClientID, FailedAttempts, Locked, ...) for that login, or null. */
    public JsonObject getUser(String username) {
        synchronized (store) {
            for (JsonObject u : store.all("users")) {
                if (username.equalsIgnoreCase(Store.str(u, "Username"))) return u.deepCopy();
            }
            return null;
        }
    }

    /** The live default app-settings record (the one GetSettingsByDeviceAndApp falls back to); changes show in later replies. */
    public JsonObject getAppSettings() {
        synchronized (store) {
            return store.settingsFor("Android", null);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            synchronized (store) {
                reply = route(r);
            }
        } catch (Fail f) {
            reply = f.reply();
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Fail(500, "ServerError", "server", String.valueOf(e)).reply();
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) {
        Store s = store;
        switch (r.path) {
            // dotcom
            case "/mobileapi/authentication/signin": return json(s.signIn(r));
            case "/mobileapi/authentication/signout": return json(s.signOut(r));
            case "/mobileapi/authentication/validatetoken": return json(s.validateToken(r));
            case "/mobileapi/authentication/forgotpassword": return json(s.forgotPassword(r));
            case "/mobileapi/register/verifyclientidgetpets": return json(s.verifyClientIdGetPets(r));
            case "/mobileapi/register/petverification": return json(s.petVerification(r));
            case "/mobileapi/register/registernewuser": return json(s.registerNewUser(r));
            case "/mobileapi/appsettings/getsettingsbydeviceandapp": return json(s.settings(r));
            case "/mobileapi/patientimages/getlistofhiddenpets": return json(s.hiddenPets(r));
            case "/mobileapi/patientimages/showhidepet": return json(s.showHidePet(r));
            case "/mobileapi/patientimages/getallmainphotos": return json(s.photos(r, true));
            case "/mobileapi/patientimages/getallphotos": return json(s.photos(r, false));
            case "/mobileapi/patientimages/deletephoto": return json(s.deletePhoto(r));
            case "/mobileapi/patientimages/editphoto": return json(s.editPhoto(r));
            case "/mobileapi/patientimages/insertphoto": return json(s.insertPhoto(r));
            // petware
            case "/client": return json(s.client(r));
            case "/hospital": return json(s.hospital(r));
            case "/hospital/allactivehospitalswithinrange": return json(s.hospitalsInRange(r));
            case "/patient/client": return json(s.patientsForClient(r));
            case "/patient": return json(s.patient(r));
            case "/patient/addpatient": return json(s.addPatient(r));
            case "/appointment/client": return json(s.futureAppointments(r));
            case "/appointment/sendappointmentrequest": return new Reply(200, JSON_TYPE, String.valueOf(s.sendAppointmentRequest(r)));
            case "/agreement/client": return json(s.agreementsForClient(r));
            case "/agreement/patient": return json(s.agreementsForPatient(r));
            case "/lookup/activespecies": return json(s.activeSpecies());
            case "/lookup/activebreeds": return json(s.activeBreeds());
            case "/invoice/patient": return json(s.invoicesForPatient(r));
            case "/invoice/invoicelineitems": return json(s.medsForPatient(r));
            case "/invoice/lineitem": return json(s.lineItemsForInvoice(r));
            case "/lab/patient": return json(s.labResults(r));
            case "/medicalrecord/patient/vaccinehistory": return json(s.vaccineHistory(r));
            case "/encounter/patient/link": return json(s.byPatientRequest(r, "encounters"));
            case "/medicalrecord/patient/preventivecareprovided": return json(s.byPatientRequest(r, "preventiveCare"));
            // Google
            case "/maps/api/geocode/json": return json(s.geocode(r));
            default:
                if (r.path.startsWith(Store.IMAGE_PATH)) return s.image(r);
                throw new Fail(404, "NotFound", "path", "No such resource: " + r.path);
        }
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, JSON_TYPE, e.toString());
    }

    /** A response: status, Content-Type and body bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A refused request; its body is the union error shape every parser of the app accepts. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;
        final JsonObject errors;

        Fail(int status, String code, String field, String message) {
            this(status, code, single(field, message));
        }

        Fail(int status, String code, JsonObject errors) {
            super(joined(errors));
            this.status = status;
            this.code = code;
            this.errors = errors;
        }

        private static JsonObject single(String field, String message) {
            JsonObject o = new JsonObject();
            o.addProperty(field, message);
            return o;
        }

        private static String joined(JsonObject errors) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : errors.entrySet()) sb.append(sb.length() > 0 ? " " : "").append(e.getValue().getAsString());
            return sb.toString();
        }

        /** {"HttpStatusCode","HttpStatusMessage","Message","Details","ErrorCode","errors":{field: message}}. */
        Reply reply() {
            JsonObject o = new JsonObject();
            o.addProperty("HttpStatusCode", status);
            o.addProperty("HttpStatusMessage", status == 400 ? "Bad Request" : status == 401 ? "Unauthorized" : status == 404 ? "Not Found"
                    : status == 409 ? "Conflict" : "Internal Server Error");
            o.addProperty("Message", getMessage());
            o.addProperty("Details", getMessage());
            o.addProperty("ErrorCode", code);
            o.add("errors", errors);
            return new Reply(status, StandInServer.JSON_TYPE, o.toString());
        }
    }
}
