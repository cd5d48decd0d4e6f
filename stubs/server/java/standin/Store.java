// Stand-in for the app's "dotcom" and "petware" backends and Google's geocoding service: the data they hold (read from the JSON data file, changed in memory) and every answer, computed from that data and the request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import standin.StandInServer.Fail;
import standin.StandInServer.Reply;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";
    static final String IMAGE_PATH = "/mobileapi/patientimages/image/";
    /** "/Date(ms±hhmm)/" as the app reads and writes it; the offset is optional here. */
    private static final Pattern DT = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    /** Data-file dates relative to today: "@days[THH:MM][±hhmm]", e.g. "@+5T09:30-0700"; resolved on load. */
    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)(?:T(\\d{1,2}):(\\d{2}))?([+-]\\d{4})?");
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String[] REQUEST_KEYS = {"AppointmentTime", "ClientFirstName", "ClientLastName", "ClientPhone",
            "ClientID", "HospitalID", "PatientID", "PatientName", "PatientSexCode", "PatientSpeciesID",
            "AppointmentReasonID", "AppointmentStatusCode", "Comments", "FurtherDescription"};
    private static final String[] NOT_COPIED = {"Identity", "ClientID", "Breed", "Species", "StatusCode", "StatusDate",
            "IsHidden", "PatientGUID", "HomeHospital", "OwningHospital", "LastVisitDate"};

    final JsonObject data;
    /** Image bytes by lower-case ItemGUID. */
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Usernames for which ForgotPassword recorded a reset, in order. */
    final List<String> passwordResets = new ArrayList<>();

    static final class Session {
        final String token;
        final String username;
        final String clientId;
        long expires;
        boolean revoked;

        Session(String token, String username, String clientId) {
            this.token = token;
            this.username = username;
            this.clientId = clientId;
        }
    }

    Store(Path file) throws IOException {
        data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        resolveDates(data, offMinOf(cfgStr("defaultOffset", "+0000")));
        Path dir = file.toAbsolutePath().getParent();
        for (JsonObject p : all("photos")) {
            String f = str(p, "File");
            if (f != null) images.put(lower(str(p, "ItemGUID")), Files.readAllBytes(dir.resolve(f)));
            p.remove("File");
        }
    }

    // ---------------------------------------------------------------- dotcom: authentication

    JsonObject signIn(Req r) {
        String auth = r.header("Authorization");
        String decoded = null;
        if (auth != null && auth.regionMatches(true, 0, "BasicEncrypt ", 0, 13)) {
            try {
                decoded = new String(Base64.getDecoder().decode(auth.substring(13).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
                // reported below
            }
        }
        if (decoded == null || decoded.indexOf(':') < 0) throw signInFail("InvalidRequest", "The BasicEncrypt credentials are missing.");
        String username = decoded.substring(0, decoded.indexOf(':'));
        String password = decoded.substring(decoded.indexOf(':') + 1);
        JsonObject user = userByLogin(username);
        if (user == null) throw signInFail("InvalidLogin", "The username or password is incorrect.");
        if (bool(user, "Locked")) throw signInFail("InvalidLogin_Locked", "Too many invalid login attempts. The account is locked.");
        String fb = str(user, "FacebookUserId");
        boolean facebook = fb != null && username.equalsIgnoreCase("facebook-" + fb);
        if (!facebook && !password.equals(str(user, "Password"))) {
            int failures = num(user, "FailedAttempts", 0) + 1;
            user.addProperty("FailedAttempts", failures);
            if (failures >= cfgInt("lockAfterFailures", 5)) {
                user.addProperty("Locked", true);
                throw signInFail("InvalidLogin_Locked", "Too many invalid login attempts. The account is locked.");
            }
            throw signInFail("InvalidLogin", "The username or password is incorrect.");
        }
        user.addProperty("FailedAttempts", 0);
        String login = str(user, "Username");
        Session s = null;
        for (Session x : sessions.values()) {
            if (!x.revoked && x.username.equals(login)) s = x;
        }
        if (s == null) {
            s = new Session(UUID.randomUUID().toString().replace("-", ""), login, str(user, "ClientID"));
            sessions.put(s.token, s);
        }
        s.expires = System.currentTimeMillis() + cfgInt("sessionMinutes", 60) * 60000L;
        JsonObject o = new JsonObject();
        o.addProperty("AuthToken", s.token);
        o.addProperty("ClientId", s.clientId);
        o.addProperty("ExpireDate", "/Date(" + s.expires + ")/");
        return o;
    }

    JsonObject signOut(Req r) {
        Session s = r.token() == null ? null : sessions.get(r.token());
        boolean revoked = s != null && !s.revoked;
        if (s != null) s.revoked = true;
        return success(revoked);
    }

    JsonObject validateToken(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("valid", session(r) != null);
        return o;
    }

    JsonObject forgotPassword(Req r) {
        String name = trim(r.q("userName"));
        if (blank(name)) throw new Fail(400, "InvalidRequest", "userName", "Please enter a username!");
        JsonObject user = userByLogin(name);
        for (JsonObject u : all("users")) {
            if (user == null && name.equalsIgnoreCase(str(u, "Email"))) user = u;
        }
        if (user == null) throw new Fail(404, "NotFound", "userName", "We could not find that username.");
        passwordResets.add(str(user, "Username"));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- dotcom: registration

    JsonObject verifyClientIdGetPets(Req r) {
        JsonObject client = unregisteredClient(r.q("clientId"));
        JsonArray names = new JsonArray();
        for (JsonObject p : patientsOf(str(client, "ClientID"))) {
            if (!hiddenStatus(p)) names.add(str(p, "Name"));
        }
        return wrap("data", names);
    }

    JsonObject petVerification(Req r) {
        JsonObject b = r.json();
        JsonObject client = unregisteredClient(str(b, "clientID"));
        JsonObject errors = new JsonObject();
        JsonObject pet = null;
        for (JsonObject p : patientsOf(str(client, "ClientID"))) {
            if (!hiddenStatus(p) && str(p, "Name").equalsIgnoreCase(trim(str(b, "petName")))) pet = p;
        }
        if (pet == null) {
            errors.addProperty("petName", "That pet is not on this client's record.");
        } else {
            String code = str(pet, "SexCode");
            String gender = trim(str(b, "gender"));
            if (gender == null || !(gender.equalsIgnoreCase(sexName(code)) || gender.equalsIgnoreCase(code))) {
                errors.addProperty("gender", "The sex does not match our records.");
            }
            JsonObject species = find("species", "Identity", str(pet, "SpeciesID"));
            String sp = trim(str(b, "species"));
            if (species == null || sp == null || !(sp.equalsIgnoreCase(str(species, "Description")) || sp.equalsIgnoreCase(str(species, "Name")))) {
                errors.addProperty("species", "The species does not match our records.");
            }
        }
        String last4 = digits(str(b, "lastFourPhone"));
        boolean phone = false;
        for (String k : new String[]{"CellPhoneNumber", "HomePhoneNumber", "WorkPhoneNumber"}) {
            String d = digits(str(client, k));
            phone |= last4.length() == 4 && d.endsWith(last4);
        }
        if (!phone) errors.addProperty("lastFourPhone", "The phone number does not match our records.");
        String zip = trim(str(b, "zipCode"));
        String known = str(client, "ZipCode");
        if (blank(zip) || known == null || !(zip.equalsIgnoreCase(known) || digits(known).startsWith(digits(zip)) && digits(zip).length() == 5)) {
            errors.addProperty("zipCode", "The zip code does not match our records.");
        }
        if (errors.size() > 0) throw new Fail(400, "VerificationFailed", errors);
        return success(true);
    }

    JsonObject registerNewUser(Req r) {
        JsonObject b = r.json();
        return get(b, "FacebookUserId") != null ? registerFacebook(b) : registerUser(b);
    }

    private JsonObject registerUser(JsonObject b) {
        String cid = trim(str(b, "clientID"));
        String username = trim(str(b, "username"));
        String password = str(b, "password");
        String email = trim(str(b, "email"));
        JsonObject same = blank(username) ? null : userByLogin(username);
        if (same != null && eq(str(same, "ClientID"), cid) && eq(str(same, "Password"), password)) return success(true); // a retried POST
        JsonObject client = unregisteredClient(cid);
        JsonObject errors = new JsonObject();
        if (blank(username)) errors.addProperty("username", "Please enter a username.");
        else if (same != null) errors.addProperty("username", "That username is already taken.");
        if (blank(password)) errors.addProperty("password", "Please enter a password.");
        else if (!password.equals(str(b, "confirmPassword"))) errors.addProperty("confirmPassword", "The passwords do not match.");
        if (blank(email) || !email.contains("@")) errors.addProperty("email", "Please enter a valid email address.");
        else if (str(b, "confirmEmail") != null && !email.equalsIgnoreCase(trim(str(b, "confirmEmail")))) errors.addProperty("confirmEmail", "The email addresses do not match.");
        if (errors.size() > 0) throw new Fail(same != null ? 409 : 400, "InvalidRegistration", errors);
        JsonObject u = new JsonObject();
        u.addProperty("Username", username);
        u.addProperty("Password", password);
        u.addProperty("Email", email);
        u.addProperty("ClientID", str(client, "ClientID"));
        u.addProperty("FirstName", str(b, "firstName") != null ? str(b, "firstName") : str(client, "FirstName"));
        u.addProperty("LastName", str(b, "lastName") != null ? str(b, "lastName") : str(client, "LastName"));
        u.addProperty("SecurityQuestion", str(b, "securityQuestion"));
        u.addProperty("SecurityAnswer", str(b, "securityAnswer"));
        u.addProperty("OptIn", bool(b, "optIn"));
        for (String k : new String[]{"birthMonth", "birthDate", "birthYear"}) {
            u.addProperty(Character.toUpperCase(k.charAt(0)) + k.substring(1), num(b, k, 0));
        }
        u.addProperty("Created", dt(System.currentTimeMillis(), 0));
        list("users").add(u);
        return success(true);
    }

    private JsonObject registerFacebook(JsonObject b) {
        String fb = trim(str(b, "FacebookUserId"));
        String cid = trim(str(b, "ClientID"));
        String email = trim(str(b, "Email"));
        if (blank(fb)) throw new Fail(400, "InvalidRegistration", "FacebookUserId", "A Facebook user id is required.");
        JsonObject same = userByLogin("facebook-" + fb);
        if (same != null && eq(str(same, "ClientID"), cid)) return success(true); // a retried POST
        if (same != null) throw new Fail(409, "InvalidRegistration", "FacebookUserId", "This Facebook account is already registered.");
        JsonObject client = unregisteredClient(cid);
        if (blank(email) || !email.contains("@")) throw new Fail(400, "InvalidRegistration", "Email", "Please enter a valid email address.");
        JsonObject u = new JsonObject();
        u.addProperty("Username", "facebook-" + fb);
        u.addProperty("FacebookUserId", fb);
        u.addProperty("Email", email);
        u.addProperty("ClientID", str(client, "ClientID"));
        u.addProperty("FirstName", str(b, "Firstname"));
        u.addProperty("LastName", str(b, "Lastname"));
        u.addProperty("OptIn", bool(b, "OptIn"));
        u.addProperty("Created", dt(System.currentTimeMillis(), 0));
        list("users").add(u);
        return success(true);
    }

    private JsonObject unregisteredClient(String id) {
        if (blank(id)) throw new Fail(400, "InvalidRequest", "clientID", "Please enter your client ID.");
        JsonObject c = find("clients", "ClientID", id.trim());
        if (c == null) throw new Fail(404, "NotFound", "clientID", "We could not find that client ID.");
        for (JsonObject u : all("users")) {
            if (id.trim().equals(str(u, "ClientID"))) throw new Fail(409, "AlreadyRegistered", "clientID", "An account already exists for this client ID.");
        }
        return c;
    }

    // ---------------------------------------------------------------- dotcom: settings, hidden pets, photos

    JsonObject settings(Req r) {
        JsonObject item = new JsonObject();
        item.addProperty("Value", settingsFor(r.q("deviceType"), r.q("applicationName")).toString());
        JsonArray a = new JsonArray();
        a.add(item);
        return wrap("data", a);
    }

    /** The settings record for (deviceType, applicationName); the record with applicationName "*" is the default. */
    JsonObject settingsFor(String device, String app) {
        JsonObject fallback = null;
        for (JsonObject s : all("appSettings")) {
            String d = str(s, "deviceType");
            String a = str(s, "applicationName");
            boolean deviceOk = d == null || "*".equals(d) || d.equalsIgnoreCase(device);
            if (deviceOk && a != null && a.equals(app)) return s.getAsJsonObject("value");
            if (fallback == null && deviceOk && (a == null || "*".equals(a))) fallback = s.getAsJsonObject("value");
        }
        if (fallback == null) throw new Fail(404, "NotFound", "deviceType", "No settings for this device and application.");
        return fallback;
    }

    JsonObject hiddenPets(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : patientsOf(clientOf(r))) a.add(patientOut(p));
        return wrap("data", a);
    }

    JsonObject showHidePet(Req r) {
        JsonObject p = ownPatient(r, r.q("patientGUID"));
        String show = trim(r.q("showPet"));
        if (!"true".equalsIgnoreCase(show) && !"false".equalsIgnoreCase(show)) throw new Fail(400, "InvalidRequest", "showPet", "showPet must be true or false.");
        p.addProperty("IsHidden", !Boolean.parseBoolean(show));
        return success(true);
    }

    JsonObject photos(Req r, boolean mainOnly) {
        String c = clientOf(r);
        JsonObject map = new JsonObject();
        for (String id : r.qs("patientIds")) {
            JsonObject p = find("patients", "Identity", id);
            if (p == null || !c.equals(str(p, "ClientID"))) continue;
            JsonArray a = new JsonArray();
            for (JsonObject ph : photosOf(id)) {
                if (!mainOnly || bool(ph, "MainImage")) a.add(photoOut(ph));
                if (mainOnly) break;
            }
            map.add(id, a);
        }
        return wrap("data", map);
    }

    JsonObject insertPhoto(Req r) {
        Map<String, Req.Part> parts = r.multipart();
        Req.Part photo = parts.get("photo");
        String patientId = text(parts, "patientguid");
        String mainImage = text(parts, "mainimage");
        if (photo == null || photo.data.length == 0 || blank(patientId) || mainImage == null) {
            throw new Fail(400, "InvalidRequest", "photo", "The photo, patientGUID and mainImage parts are required.");
        }
        String client = r.token() != null ? clientOf(r) : text(parts, "clientguid");
        JsonObject p = find("patients", "Identity", patientId.trim());
        if (p == null || !str(p, "ClientID").equals(client)) throw new Fail(404, "NotFound", "patientGUID", "No such patient: " + patientId);
        boolean main = Boolean.parseBoolean(mainImage.trim());
        List<JsonObject> existing = photosOf(str(p, "Identity"));
        if (main || existing.isEmpty() || !bool(existing.get(0), "MainImage")) {
            main = true;
            for (JsonObject x : existing) x.addProperty("MainImage", false);
        }
        String guid = UUID.randomUUID().toString();
        boolean jpeg = photo.data.length > 2 && (photo.data[0] & 0xff) == 0xff && (photo.data[1] & 0xff) == 0xd8;
        JsonObject ph = new JsonObject();
        ph.addProperty("ItemGUID", guid);
        ph.addProperty("PatientGUID", str(p, "Identity"));
        ph.addProperty("ClientGUID", client);
        ph.addProperty("Description", text(parts, "description") == null ? "" : text(parts, "description"));
        ph.addProperty("MainImage", main);
        ph.addProperty("Extension", jpeg ? ".jpg" : ".png");
        ph.addProperty("Created", dt(System.currentTimeMillis(), 0));
        list("photos").add(ph);
        images.put(guid, photo.data);
        JsonObject o = success(true);
        o.addProperty("ItemGUID", guid);
        return o;
    }

    JsonObject deletePhoto(Req r) {
        String c = clientOf(r);
        List<JsonObject> doomed = new ArrayList<>();
        for (String g : r.qs("itemGUID")) {
            doomed.add(ownPhoto(c, g));
        }
        for (JsonObject ph : doomed) {
            list("photos").remove(ph);
            images.remove(lower(str(ph, "ItemGUID")));
        }
        return success(true);
    }

    JsonObject editPhoto(Req r) {
        String c = clientOf(r);
        JsonObject b = r.json();
        JsonObject ph = ownPhoto(c, str(b, "ItemGUID"));
        if (get(b, "Description") != null) ph.addProperty("Description", str(b, "Description"));
        if (bool(b, "MainImage")) {
            for (JsonObject x : photosOf(str(ph, "PatientGUID"))) x.addProperty("MainImage", false);
            ph.addProperty("MainImage", true);
        } else if (get(b, "MainImage") != null) {
            ph.addProperty("MainImage", false);
        }
        return success(true);
    }

    /** The bytes at a PatientImage Url (no auth; any ?width= is ignored). */
    Reply image(Req r) {
        String name = r.path.substring(IMAGE_PATH.length());
        String guid = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        byte[] bytes = images.get(guid);
        JsonObject ph = photo(guid);
        if (bytes == null || ph == null) throw new Fail(404, "NotFound", "image", "No such image.");
        return new Reply(200, ".jpg".equals(str(ph, "Extension")) ? "image/jpeg" : "image/png", bytes);
    }

    // ---------------------------------------------------------------- petware

    JsonObject client(Req r) {
        String c = clientOf(r);
        if (!c.equals(trim(r.q("ID")))) throw new Fail(404, "NotFound", "ID", "No such client.");
        return find("clients", "ClientID", c).deepCopy();
    }

    JsonObject hospital(Req r) {
        JsonObject h = find("hospitals", "HospitalID", intText(r.q("ID")));
        if (h == null) throw new Fail(404, "NotFound", "HospitalID", "We could not find that hospital.");
        return h.deepCopy();
    }

    JsonArray hospitalsInRange(Req r) {
        Double lat = dbl(r.q("lat", "latitude"));
        Double lon = dbl(r.q("lon", "lng", "long", "longitude"));
        Double radius = dbl(r.q("radius", "range", "distance", "miles", "withinRange"));
        if (radius == null) radius = dbl(str(settingsFor("Android", null), "hospitalSearchRadius"));
        final Map<JsonObject, Double> found = new LinkedHashMap<>();
        for (JsonObject h : all("hospitals")) {
            if (!active(h)) continue;
            double d = lat == null || lon == null ? 0 : miles(lat, lon, h.get("HospitalLatitude").getAsDouble(), h.get("HospitalLongitude").getAsDouble());
            if (d <= (radius == null ? 50 : radius)) found.put(h, d);
        }
        List<JsonObject> sorted = new ArrayList<>(found.keySet());
        sorted.sort(Comparator.comparing(found::get));
        return copies(sorted);
    }

    JsonArray patientsForClient(Req r) {
        String c = clientOf(r);
        if (!c.equals(trim(r.q("clientID")))) throw new Fail(404, "NotFound", "clientID", "No such client.");
        JsonArray a = new JsonArray();
        for (JsonObject p : patientsOf(c)) a.add(patientOut(p));
        return a;
    }

    JsonObject patient(Req r) {
        return patientOut(ownPatient(r, r.q("ID")));
    }

    JsonObject addPatient(Req r) {
        String c = clientOf(r);
        JsonObject b = r.json();
        if (str(b, "ClientID") != null && !c.equals(str(b, "ClientID"))) throw new Fail(400, "InvalidRequest", "ClientID", "The client does not match the signed-in user.");
        JsonObject errors = new JsonObject();
        String name = trim(str(b, "Name"));
        JsonObject breedIn = obj(b, "Breed");
        JsonObject speciesIn = obj(b, "Species");
        JsonObject species = find("species", "Identity", speciesIn != null ? str(speciesIn, "Identity") : breedIn != null ? str(breedIn, "SpeciesID") : null);
        JsonObject breed = breedIn == null ? null : find("breeds", "Identity", str(breedIn, "Identity"));
        if (blank(name)) errors.addProperty("Name", "Please enter your pet's name.");
        if (species == null || !bool(species, "Active")) errors.addProperty("Species", "Please choose a species.");
        if (breed == null || species != null && !str(breed, "SpeciesID").equals(str(species, "Identity"))) errors.addProperty("Breed", "Please choose a breed of that species.");
        if (blank(str(b, "SexCode"))) errors.addProperty("SexCode", "Please choose your pet's sex.");
        if (errors.size() > 0) throw new Fail(400, "InvalidPatient", errors);
        JsonObject p = new JsonObject();
        String id = UUID.randomUUID().toString();
        p.addProperty("Identity", id);
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            boolean copy = !e.getValue().isJsonNull();
            for (String k : NOT_COPIED) copy &= !k.equalsIgnoreCase(e.getKey());
            if (copy) p.add(e.getKey(), e.getValue());
        }
        p.addProperty("Name", name);
        p.addProperty("ClientID", c);
        p.addProperty("BreedID", breed.get("Identity").getAsInt());
        p.addProperty("SpeciesID", species.get("Identity").getAsInt());
        p.addProperty("StatusCode", cfgInt("newPatientStatusCode", 2));
        p.addProperty("StatusDate", dt(System.currentTimeMillis(), 0));
        p.addProperty("IsHidden", false);
        list("patients").add(p);
        JsonObject o = new JsonObject();
        o.addProperty("Identity", id);
        return o;
    }

    JsonArray futureAppointments(Req r) {
        String c = clientOf(r);
        if (!c.equals(trim(r.q("clientID")))) throw new Fail(404, "NotFound", "clientID", "No such client.");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : all("appointments")) {
            String t = str(a, "AppointmentTime");
            LocalDate today = local(System.currentTimeMillis(), offMin(t)).toLocalDate();
            if (c.equals(str(a, "ClientID")) && !local(ms(t), offMin(t)).toLocalDate().isBefore(today)) found.add(a);
        }
        found.sort(Comparator.comparingLong(a -> ms(str(a, "AppointmentTime"))));
        JsonArray out = new JsonArray();
        for (JsonObject a : found) {
            JsonObject p = find("patients", "Identity", str(a, "PatientID"));
            if (p == null) continue;
            JsonObject o = a.deepCopy();
            o.add("Patient", patientOut(p));
            out.add(o);
        }
        return out;
    }

    /** Stores the request; true when the hospital exists and is open at that future time and the slot is free. */
    boolean sendAppointmentRequest(Req r) {
        JsonObject b = r.json();
        JsonObject req = new JsonObject();
        for (String k : REQUEST_KEYS) {
            if (get(b, k) != null) req.add(k, get(b, k));
        }
        boolean ok = available(req);
        req.addProperty("ReceivedTime", dt(System.currentTimeMillis(), 0));
        req.addProperty("IsTimeAvailable", ok);
        list("appointmentRequests").add(req);
        return ok;
    }

    private boolean available(JsonObject req) {
        JsonObject h = find("hospitals", "HospitalID", intText(str(req, "HospitalID")));
        String t = str(req, "AppointmentTime");
        if (h == null || !active(h) || t == null || !DT.matcher(t).find()) return false;
        long when = ms(t);
        if (when <= System.currentTimeMillis()) return false;
        int off = num(h, "TimeZoneOffset", 0) * 60;
        if (num(settingsFor("Android", null), "accountForDST", 0) == 1
                && ZoneId.of("America/New_York").getRules().isDaylightSavings(Instant.ofEpochMilli(when))) off += 60;
        LocalDateTime at = local(when, off);
        String day = DAYS[at.getDayOfWeek().getValue() - 1];
        long open = minutes(str(h, day + "OpenHour"));
        long close = minutes(str(h, day + "CloseHour"));
        long minute = at.getHour() * 60 + at.getMinute();
        if (open == 0 && close == 0 || minute < open || minute >= close) return false;
        long slot = 15 * 60000L;
        for (JsonObject a : all("appointments")) {
            int status = num(a, "AppointmentStatusCode", 0);
            if (eq(str(a, "HospitalID"), str(h, "HospitalID")) && status != 10 && status != 12
                    && Math.abs(ms(str(a, "AppointmentTime")) - when) < slot) return false;
        }
        for (JsonObject a : all("appointmentRequests")) {
            if (bool(a, "IsTimeAvailable") && eq(intText(str(a, "HospitalID")), str(h, "HospitalID"))
                    && Math.abs(ms(str(a, "AppointmentTime")) - when) < slot) return false;
        }
        return true;
    }

    JsonArray agreementsForClient(Req r) {
        String c = clientOf(r);
        if (!c.equals(trim(r.q("ClientID")))) throw new Fail(404, "NotFound", "ClientID", "No such client.");
        JsonArray out = new JsonArray();
        for (JsonObject p : patientsOf(c)) {
            for (JsonObject a : byPatient("agreements", str(p, "Identity"))) out.add(agreementOut(a, p));
        }
        return out;
    }

    JsonArray agreementsForPatient(Req r) {
        JsonObject p = ownPatient(r, r.q("ID"));
        JsonArray out = new JsonArray();
        for (JsonObject a : byPatient("agreements", str(p, "Identity"))) out.add(agreementOut(a, p));
        return out;
    }

    JsonArray activeSpecies() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : all("species")) {
            boolean hasBreed = false;
            for (JsonObject b : all("breeds")) hasBreed |= activeBreed(b) && eq(str(b, "SpeciesID"), str(s, "Identity"));
            if (bool(s, "Active") && hasBreed) found.add(s);
        }
        return copies(found);
    }

    JsonArray activeBreeds() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : all("breeds")) {
            if (activeBreed(b)) found.add(b);
        }
        return copies(found);
    }

    JsonArray invoicesForPatient(Req r) {
        JsonObject p = ownPatient(r, r.q("patientID"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject inv : all("invoices")) {
            boolean has = false;
            for (JsonElement li : inv.getAsJsonArray("InvoiceLineItems")) has |= eq(str(li.getAsJsonObject(), "PatientID"), str(p, "Identity"));
            if (has && eq(str(inv, "ClientID"), str(p, "ClientID"))) found.add(inv);
        }
        return copies(found);
    }

    /** The patient's medication line items: those with a DrugGenericID or a PrescriptionNumber. */
    JsonArray medsForPatient(Req r) {
        JsonObject p = ownPatient(r, r.q("patientId"));
        int year = num(r.q("year"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject inv : all("invoices")) {
            if (!eq(str(inv, "ClientID"), str(p, "ClientID"))) continue;
            for (JsonElement e : inv.getAsJsonArray("InvoiceLineItems")) {
                JsonObject li = e.getAsJsonObject();
                String t = str(li, "OrderTime");
                boolean med = get(li, "DrugGenericID") != null || !blank(str(li, "PrescriptionNumber"));
                if (med && eq(str(li, "PatientID"), str(p, "Identity")) && (year == 0 || local(ms(t), offMin(t)).getYear() == year)) found.add(li);
            }
        }
        return copies(found);
    }

    JsonArray lineItemsForInvoice(Req r) {
        String c = clientOf(r);
        JsonObject inv = find("invoices", "InvoiceID", intText(r.q("invoiceID")));
        if (inv == null || !c.equals(str(inv, "ClientID"))) throw new Fail(404, "NotFound", "invoiceID", "No such invoice.");
        return inv.getAsJsonArray("InvoiceLineItems").deepCopy();
    }

    JsonArray labResults(Req r) {
        JsonObject p = ownPatient(r, r.q("ID"));
        JsonArray out = new JsonArray();
        for (JsonObject l : byPatient("labResults", str(p, "Identity"))) {
            JsonObject o = l.deepCopy();
            JsonObject h = find("hospitals", "HospitalID", str(l, "HospitalID"));
            if (h != null) o.addProperty("HospitalName", str(h, "Name"));
            out.add(o);
        }
        return out;
    }

    /** Vaccines given (DateGiven = ReceivedDate, DueDate = that + UsefulDays), plus an entry dated on each due date still ahead. */
    JsonArray vaccineHistory(Req r) {
        JsonObject p = ownPatient(r, r.q("patientID"));
        int year = num(r.q("year"));
        JsonArray out = new JsonArray();
        for (JsonObject v : byPatient("vaccinations", str(p, "Identity"))) {
            String given = str(v, "ReceivedDate");
            int off = offMin(given);
            long due = ms(given) + num(v, "UsefulDays", 365) * 86400000L;
            if (year == 0 || local(ms(given), off).getYear() == year || local(due, off).getYear() == year) {
                out.add(vaccineEntry(v, given, dt(due, off)));
            }
            if (due > System.currentTimeMillis() && (year == 0 || local(due, off).getYear() == year)) {
                out.add(vaccineEntry(v, dt(due, off), dt(due, off)));
            }
        }
        return out;
    }

    private JsonObject vaccineEntry(JsonObject v, String given, String due) {
        JsonObject o = new JsonObject();
        o.addProperty("DateGiven", given);
        o.addProperty("DueDate", due);
        o.addProperty("Description", str(v, "Description"));
        o.addProperty("Doctor", str(v, "DoctorName"));
        o.addProperty("HospitalID", num(v, "HospitalID", 0));
        o.addProperty("ChangeDate", str(v, "ChangeDate") != null ? str(v, "ChangeDate") : str(v, "ReceivedDate"));
        return o;
    }

    JsonArray byPatientRequest(Req r, String list) {
        JsonObject p = ownPatient(r, r.q("patientId"));
        return copies(byPatient(list, str(p, "Identity")));
    }

    // ---------------------------------------------------------------- Google geocoding

    /** Google's geocode JSON for the places whose terms (zip, city, ...) occur in the address; zip matches rank first. */
    JsonObject geocode(Req r) {
        String address = r.q("address");
        String norm = " " + norm(address) + " ";
        final Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        for (JsonObject place : all("places")) {
            int best = 0;
            for (JsonElement t : place.getAsJsonArray("terms")) {
                String term = norm(t.getAsString());
                if (!term.isEmpty() && norm.contains(" " + term + " ")) best = Math.max(best, (term.matches("\\d+") ? 1000 : 0) + term.length());
            }
            if (best > 0) scores.put(place, best);
        }
        List<JsonObject> hits = new ArrayList<>(scores.keySet());
        hits.sort(Comparator.comparing((JsonObject p) -> scores.get(p)).reversed());
        JsonArray results = new JsonArray();
        for (JsonObject place : hits) {
            JsonObject location = new JsonObject();
            location.add("lat", place.get("lat"));
            location.add("lng", place.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            geometry.addProperty("location_type", "APPROXIMATE");
            // Each result here has only formatted_address and geometry, and location_type is
            // always APPROXIMATE. Google's geocoding results also carry address_components,
            // place_id and types, and their location_type can be ROOFTOP, RANGE_INTERPOLATED or
            // GEOMETRIC_CENTER as well. This stub also never reads an API key, while Google
            // answers a request without a valid key with status REQUEST_DENIED.
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", str(place, "name"));
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", address == null ? "INVALID_REQUEST" : results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return o;
    }

    // ---------------------------------------------------------------- lookups and output shapes

    /** The valid (known, not revoked, not expired) session of the request's token, or null. */
    Session session(Req r) {
        Session s = r.token() == null ? null : sessions.get(r.token());
        return s == null || s.revoked || s.expires < System.currentTimeMillis() ? null : s;
    }

    String clientOf(Req r) {
        Session s = session(r);
        if (s == null) throw new Fail(401, "InvalidToken", "token", r.token() == null ? "Authorization token required." : "The session is not valid.");
        return s.clientId;
    }

    private JsonObject ownPatient(Req r, String id) {
        String c = clientOf(r);
        JsonObject p = find("patients", "Identity", trim(id));
        if (p == null || !c.equals(str(p, "ClientID"))) throw new Fail(404, "NotFound", "patientId", "No such patient: " + id);
        return p;
    }

    private JsonObject ownPhoto(String client, String guid) {
        JsonObject ph = photo(guid);
        JsonObject p = ph == null ? null : find("patients", "Identity", str(ph, "PatientGUID"));
        if (p == null || !client.equals(str(p, "ClientID"))) throw new Fail(404, "NotFound", "itemGUID", "No such photo: " + guid);
        return ph;
    }

    private JsonObject photo(String guid) {
        for (JsonObject ph : all("photos")) {
            if (guid != null && guid.trim().equalsIgnoreCase(str(ph, "ItemGUID"))) return ph;
        }
        return null;
    }

    /** The patient's photos, main image first, the rest oldest first. */
    private List<JsonObject> photosOf(String patientId) {
        List<JsonObject> found = byPatient("photos", null);
        found.removeIf(ph -> !eq(str(ph, "PatientGUID"), patientId));
        found.sort(Comparator.comparing((JsonObject ph) -> !bool(ph, "MainImage")));
        return found;
    }

    private JsonObject photoOut(JsonObject ph) {
        JsonObject o = new JsonObject();
        o.addProperty("ItemGUID", str(ph, "ItemGUID"));
        o.addProperty("Url", IMAGE_PATH + str(ph, "ItemGUID") + str(ph, "Extension"));
        o.addProperty("MainImage", bool(ph, "MainImage"));
        o.addProperty("Description", str(ph, "Description") == null ? "" : str(ph, "Description"));
        o.addProperty("Extension", str(ph, "Extension"));
        o.addProperty("PatientGUID", str(ph, "PatientGUID"));
        return o;
    }

    private JsonObject userByLogin(String login) {
        for (JsonObject u : all("users")) {
            if (login.equalsIgnoreCase(str(u, "Username"))
                    || str(u, "FacebookUserId") != null && login.equalsIgnoreCase("facebook-" + str(u, "FacebookUserId"))) return u;
        }
        return null;
    }

    private List<JsonObject> patientsOf(String clientId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : all("patients")) {
            if (eq(clientId, str(p, "ClientID"))) found.add(p);
        }
        return found;
    }

    /** The items of a list whose PatientID is the given one (all items for null). */
    private List<JsonObject> byPatient(String list, String patientId) {
        List<JsonObject> found = all(list);
        if (patientId != null) found.removeIf(o -> !patientId.equals(str(o, "PatientID")));
        return found;
    }

    private boolean hiddenStatus(JsonObject p) {
        JsonArray hidden = settingsFor("Android", null).getAsJsonArray("hiddenPetStatuses");
        return hidden != null && hidden.contains(new JsonPrimitive(num(p, "StatusCode", 0)));
    }

    /** Patient JSON: the stored record with its Breed and Species objects, PatientGUID and IsHidden. */
    private JsonObject patientOut(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("BreedID");
        o.remove("SpeciesID");
        JsonObject breed = find("breeds", "Identity", str(p, "BreedID"));
        JsonObject species = find("species", "Identity", str(p, "SpeciesID"));
        o.add("Breed", breed == null ? new JsonObject() : breed.deepCopy());
        o.add("Species", species == null ? new JsonObject() : species.deepCopy());
        o.addProperty("PatientGUID", str(p, "Identity"));
        o.addProperty("IsHidden", bool(p, "IsHidden"));
        return o;
    }

    private JsonObject agreementOut(JsonObject a, JsonObject patient) {
        JsonObject o = a.deepCopy();
        JsonObject plan = find("wellnessPlans", "Identity", str(a, "WellnessplanID"));
        if (plan != null) o.add("Wellnessplan", plan.deepCopy());
        o.addProperty("PatientName", str(patient, "Name"));
        return o;
    }

    private boolean active(JsonObject h) {
        long now = System.currentTimeMillis();
        String open = str(h, "OpenDate");
        String close = str(h, "CloseDate");
        return (get(h, "Active") == null || bool(h, "Active"))
                && (open == null || !DT.matcher(open).find() || ms(open) <= now)
                && (blank(close) || !DT.matcher(close).find() || ms(close) > now);
    }

    private boolean activeBreed(JsonObject b) {
        long now = System.currentTimeMillis();
        String start = str(b, "StartDate");
        String end = str(b, "EndDate");
        return bool(b, "IsActive") && (start == null || ms(start) <= now) && (end == null || ms(end) > now);
    }

    String sexName(String code) {
        JsonObject codes = cfg().getAsJsonObject("sexCodes");
        return codes == null || code == null ? code : str(codes, code);
    }

    // ---------------------------------------------------------------- JSON, date and text helpers

    JsonArray list(String name) {
        JsonArray a = data.getAsJsonArray(name);
        if (a == null) data.add(name, a = new JsonArray());
        return a;
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonObject o : all(list)) {
            if (value != null && value.equals(str(o, key))) return o;
        }
        return null;
    }

    private JsonObject cfg() {
        JsonObject c = data.getAsJsonObject("server");
        return c == null ? new JsonObject() : c;
    }

    private int cfgInt(String key, int def) {
        return num(cfg(), key, def);
    }

    private String cfgStr(String key, String def) {
        return str(cfg(), key) == null ? def : str(cfg(), key);
    }

    private static JsonArray copies(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o.deepCopy());
        return a;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject success(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("success", String.valueOf(ok));
        return o;
    }

    private static Fail signInFail(String code, String message) {
        return new Fail(400, code, "login", message);
    }

    /** The member of that key, matched case-insensitively; null when absent or JSON null. */
    static JsonElement get(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null) {
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                if (en.getKey().equalsIgnoreCase(key)) e = en.getValue();
            }
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static int num(JsonObject o, String key, int def) {
        try {
            JsonElement e = get(o, key);
            return e == null ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private static int num(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    /** An int parameter as the text stored for int keys ("007" gives "7"); null when not an int. */
    private static String intText(String s) {
        try {
            return s == null ? null : String.valueOf(Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A number as Java or a comma-decimal locale writes it; null when absent or unreadable. */
    private static Double dbl(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.indexOf('.') < 0) s = s.replace(',', '.');
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(Map<String, Req.Part> parts, String name) {
        return parts.get(name) == null ? null : parts.get(name).text();
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Minutes of an ISO-8601 duration such as "PT8H30M"; 0 for "PT0S", null or unreadable text. */
    private static long minutes(String iso) {
        try {
            return iso == null ? 0 : Duration.parse(iso.trim()).toMinutes();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static long ms(String dt) {
        Matcher m = DT.matcher(dt == null ? "" : dt);
        if (!m.find()) throw new IllegalArgumentException("Not a /Date(...)/ value: " + dt);
        return Long.parseLong(m.group(1));
    }

    /** The offset of a "/Date(ms±hhmm)/" value in minutes (0 when it has none). */
    static int offMin(String dt) {
        Matcher m = DT.matcher(dt == null ? "" : dt);
        return m.find() && m.group(2) != null ? offMinOf(m.group(2)) : 0;
    }

    private static int offMinOf(String hhmm) {
        int v = Integer.parseInt(hhmm.substring(1));
        int min = v / 100 * 60 + v % 100;
        return hhmm.startsWith("-") ? -min : min;
    }

    static String dt(long ms, int offMin) {
        int a = Math.abs(offMin);
        return String.format(Locale.ROOT, "/Date(%d%s%02d%02d)/", ms, offMin < 0 ? "-" : "+", a / 60, a % 60);
    }

    private static LocalDateTime local(long ms, int offMin) {
        return LocalDateTime.ofEpochSecond(Math.floorDiv(ms, 1000L), 0, ZoneOffset.ofTotalSeconds(offMin * 60));
    }

    /** Replaces every "@days[THH:MM][±hhmm]" string of the tree by the "/Date(ms±hhmm)/" it names. */
    private static JsonElement resolveDates(JsonElement e, int defOff) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveDates(en.getValue(), defOff));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i), defOff));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                int off = m.group(4) != null ? offMinOf(m.group(4)) : defOff;
                ZoneOffset zone = ZoneOffset.ofTotalSeconds(off * 60);
                LocalDateTime at = LocalDate.now(zone).plusDays(Long.parseLong(m.group(1)))
                        .atTime(m.group(2) == null ? 10 : Integer.parseInt(m.group(2)), m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
                return new JsonPrimitive(dt(at.toEpochSecond(zone) * 1000L, off));
            }
        }
        return e;
    }
}
