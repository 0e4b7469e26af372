// Stand-in for the app server, the store and the related-products search, on this machine, over
// TLS with the certificate that the build makes (target/stand-in.p12, for localhost and 127.0.0.1-2).
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;

import com.google.gson.*;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

/**
 * Answers every request from the bundled data.json, so configs, stores and search results stay
 * fixed and no request changes them, unlike the live services.
 */
public class StandInServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern IMAGE =
            Pattern.compile("/images/([\\w.-]*?)-([1-9]\\d{0,3})x([1-9]\\d{0,3})(_\\w+)?\\.png");
    private static final Map<String, Integer> SIZES =
            Map.of("_medium", 240, "_large", 480, "_grande", 600, "_1024x1024", 1024);
    private static Data data;
    private final int port;

    static class Data { JsonObject defaults; Map<String, JsonObject> configs; Map<String, Shop> shops; }

    static class Shop {
        String name;
        @SerializedName("android_package") String androidPackage;
        List<Collection> collections;
        Map<String, Page> pages;
        List<Product> products;
    }

    static class Collection { String handle, title; List<String> products; }

    static class Page { String title, body; }

    static class Product {
        long id;
        String handle, title, type, body;
        int created, sales;
        List<String> images, options;
        List<List<String>> variants;

        BigDecimal minPrice() {
            return variants.stream().map(v -> new BigDecimal(v.get(1))).min(Comparator.naturalOrder()).get();
        }

        List<String> variant(String id) {
            return variants.stream().filter(v -> v.get(0).equals(id)).findFirst().orElse(null);
        }
    }

    private StandInServer(int port) {
        this.port = port;
    }

    public static synchronized void start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            if (data == null) {
                InputStream in = StandInServer.class.getResourceAsStream("/stubserver/data.json");
                data = GSON.fromJson(new InputStreamReader(in, UTF_8), Data.class);
            }
            HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext("/", new StandInServer(server.getAddress().getPort())::handle);
            server.setExecutor(Executors.newCachedThreadPool(StandInServer::daemon));
            // Started from a daemon thread, so that the dispatcher thread is a daemon too.
            Thread starter = daemon(server::start);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // Already running.
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stand-in.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Stand-in server on port " + port);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv[kv.length - 1], UTF_8));
        }
        Object body;
        int code = 200;
        try {
            if (path.startsWith("/v1/config/")) {
                JsonObject c = must(data.configs.get(path.substring(11))), out = data.defaults.deepCopy();
                c.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                // The port is appended to the shop domain so that the app's store requests come
                // back to this server.
                out.addProperty("domain", c.get("domain").getAsString() + ":" + port);
                body = out;
            } else if (path.matches("/search/related(/shop)?")) {
                body = related(hostOf(q.get("domain")), q.get("product_id"), path.endsWith("/shop"));
            } else if (path.matches("/(v1|search)/.*")) {
                throw new NoSuchElementException();
            } else {
                String session = String.format("_session_id=%032x; Path=/", new BigInteger(128, RANDOM));
                ex.getResponseHeaders().add("Set-Cookie", session);
                body = store(hostOf(ex.getRequestHeaders().getFirst("Host")), path, q);
            }
        } catch (NoSuchElementException | NumberFormatException e) {
            code = 404;
            body = json("errors", "Not Found");
        }
        boolean png = body instanceof byte[], html = body instanceof String;
        byte[] bytes = png ? (byte[]) body : (html ? (String) body : GSON.toJson(body)).getBytes(UTF_8);
        String type = png ? "image/png" : (html ? "text/html" : "application/json") + "; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object store(String host, String path, Map<String, String> q) throws IOException {
        Shop shop = must(data.shops.get(host));
        String[] s = path.substring(1).split("/", -1);
        Matcher image = IMAGE.matcher(path);
        int page = Math.max(1, num(q, "page", 1));
        if (path.equals("/collections.json")) {
            return json("collections", page(shop.collections, page, num(q, "limit", 250)).stream()
                    .map(c -> json("handle", c.handle, "title", c.title)).collect(toList()));
        } else if (path.matches("/collections/[^/]+/products\\.json")) {
            return json("products", products(host, page(collection(shop, s[1]), page, num(q, "limit", 30))));
        } else if (path.matches("/collections/[^/]+") && "snapp".equals(q.get("view"))) {
            List<Product> list = collection(shop, s[1]);
            Comparator<Product> byPrice = Comparator.comparing(Product::minPrice);
            Map<String, Comparator<Product>> sorts = Map.of("price-ascending", byPrice, "price-descending",
                    byPrice.reversed(), "created-descending", Comparator.comparingInt(p -> -p.created),
                    "best-selling", Comparator.comparingInt(p -> -p.sales));
            list.sort(sorts.getOrDefault(String.valueOf(q.get("sort_by")), (a, b) -> 0));
            return json("products", products(host, page(list, page, 15)), "current_page", page,
                    "total_pages", Math.max(1, (list.size() + 14) / 15));
        } else if (path.matches("/products/[^/]+\\.json")) {
            return json("product", product(host, find(shop, s[1].substring(0, s[1].length() - 5))));
        } else if (path.matches("/pages/[^/]+")) {
            Page p = must(shop.pages.get(s[1]));
            return html(p.title, "<h1>" + p.title + "</h1>" + p.body);
        } else if (path.matches("/cart/\\d+:\\d+(,\\d+:\\d+)*")) {
            StringBuilder b = new StringBuilder("<h1>Your cart</h1><ul>");
            for (String line : s[1].split(",")) {
                String[] part = line.split(":");
                Product p = shop.products.stream().filter(x -> x.variant(part[0]) != null).findFirst().get();
                List<String> v = p.variant(part[0]);
                b.append("<li>").append(p.title).append(" - ").append(String.join(" / ", v.subList(3, v.size())))
                        .append(" - Quantity: ").append(Integer.parseInt(part[1])).append("</li>");
            }
            return html("Your cart - " + shop.name, b + "</ul><button>Check out</button>");
        } else if (image.matches()) {
            // A size variant fits the image in its square, never enlarging it.
            int w = Integer.parseInt(image.group(2)), h = Integer.parseInt(image.group(3));
            double scale = Math.min(1, SIZES.getOrDefault(String.valueOf(image.group(4)), Integer.MAX_VALUE) / (double) Math.max(w, h));
            BufferedImage img = new BufferedImage((int) Math.round(w * scale), (int) Math.round(h * scale),
                    BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            // Images are solid fills coloured by the name's hash, not the stored pictures a store
            // serves.
            g.setColor(new Color(image.group(1).hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 9999, 9999);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        throw new NoSuchElementException();
    }

    private JsonObject related(String host, String productId, boolean shopOnly) {
        Shop shop = data.shops.get(host);
        Product product = shop == null ? null
                : shop.products.stream().filter(p -> String.valueOf(p.id).equals(productId)).findFirst().orElse(null);
        List<JsonObject> results = new ArrayList<>();
        data.shops.forEach((h, sh) -> sh.products.stream().filter(r -> product != null && r != product
                && (!shopOnly || h.equals(host)) && r.type.equals(product.type))
                .forEach(r -> results.add(json("product", product(h, r), "title", r.title, "shop_name", sh.name,
                        "shop_domain", h + ":" + port, "shop_android_package_name", sh.androidPackage))));
        return json("results", results);
    }

    private JsonObject product(String host, Product p) {
        List<JsonObject> images = new ArrayList<>(), variants = new ArrayList<>();
        for (String size : p.images) {
            String name = p.handle + "-" + (images.size() + 1) + "-" + size;
            // Image addresses point at this server, while a store's product JSON links to its
            // image CDN.
            images.add(json("src", "https://" + host + ":" + port + "/images/" + name + ".png"));
        }
        for (List<String> v : p.variants) {
            variants.add(json("id", Long.valueOf(v.get(0)), "price", v.get(1), "available", Boolean.valueOf(v.get(2)),
                    "option1", at(v, 3), "option2", at(v, 4), "option3", at(v, 5)));
        }
        JsonObject o = json("id", p.id, "handle", p.handle, "title", p.title, "body_html", p.body, "images", images,
                "options", p.options.stream().map(name -> json("name", name)).collect(toList()), "variants", variants);
        if (!images.isEmpty()) {
            o.add("image", images.get(0));
        }
        return o;
    }

    private List<JsonObject> products(String host, List<Product> list) {
        return list.stream().map(p -> product(host, p)).collect(toList());
    }

    private static List<Product> collection(Shop shop, String handle) {
        Collection c = shop.collections.stream().filter(x -> x.handle.equals(handle)).findFirst().get();
        return c.products == null ? new ArrayList<>(shop.products)
                : c.products.stream().map(h -> find(shop, h)).collect(toList());
    }

    private static Product find(Shop shop, String handle) {
        return shop.products.stream().filter(p -> p.handle.equals(handle)).findFirst().get();
    }

    private static String at(List<String> list, int i) {
        return i < list.size() ? list.get(i) : null;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = (int) Math.min(list.size(), (Math.max(1, page) - 1L) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static int num(Map<String, String> q, String key, int def) {
        return q.getOrDefault(key, "").matches("\\d{1,9}") ? Integer.parseInt(q.get(key)) : def;
    }

    private static String hostOf(String hostAndPort) {
        return String.valueOf(hostAndPort).toLowerCase(Locale.ROOT).replaceAll(":\\d*$", "");
    }

    private static <T> T must(T found) {
        return Optional.ofNullable(found).get();
    }

    private static JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
