// Stand-in for the app's backend service (which can't be had): the second-hand market (listings
// with their photos and comments, my listings) and the business directory.
package stubserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketArea implements Area {
	static final String[] FIELDS = { "sundries", "placedesc", "longitude", "latitude", "introduce", "contacto",
			"idclass", "putaway", "expired" };

	public Object call(String name, Call call) throws Exception {
		Store s = call.store;
		if (name.equals("marketImgSized")) {
			return listingImage(s, call.param("idsundries"), call.param("img"), call.param("size"));
		} else if (name.equals("marketImg")) {
			return listingImage(s, call.param("idsundries"), call.param("img"), "1".equals(call.param("small")) ? "s" : "l");
		} else if (name.equals("businessImg")) {
			JSONObject b = Store.find(s.table("market", "businesses"), "idagency", call.param("idagency"));
			boolean has = b != null && b.optString("img").equals(call.param("img"));
			return has ? image(s, call.param("img"), "1".equals(call.param("small")) ? "s" : "l") : null;
		}
		if (!name.equals("marketList") && !name.equals("marketClass") && !name.equals("updateMarketComment")
				&& !name.equals("updateMarket") && !name.equals("marketSingle") && !name.equals("myMarketList")
				&& !name.equals("deleteMarket") && !name.equals("businessList") && !name.equals("businessClass")) {
			return null;
		}
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String me = c.getString("idcustomer");
		if (name.equals("marketList") || name.equals("myMarketList")) {
			JSONArray items = new JSONArray();
			JSONArray all = s.table("market", "listings");
			for (int i = 0; i < all.length(); i++) {
				JSONObject l = all.getJSONObject(i);
				if (name.equals("marketList") || l.getString("idcustomer").equals(me)) {
					items.put(view(s, l));
				}
			}
			JSONObject r = Store.ok();
			r.put("Item", items);
			if (name.equals("marketList")) {
				r.put("CObj", new JSONObject().put("item", s.table("market", "classes")));
			}
			return r;
		} else if (name.equals("marketClass")) {
			return Store.ok().put("item", s.table("market", "classes"));
		} else if (name.equals("businessList")) {
			JSONObject r = Store.ok();
			r.put("Item", s.table("market", "businesses"));
			r.put("CObj", new JSONObject().put("item", s.table("market", "businessClasses")));
			return r;
		} else if (name.equals("businessClass")) {
			return Store.ok().put("item", s.table("market", "businessClasses"));
		}
		JSONObject listing = Store.find(s.table("market", "listings"), "idsundries", call.param("idsundries"));
		if (name.equals("updateMarket")) {
			return update(s, call, me, listing);
		}
		if (listing == null) {
			return Store.fail("该信息已不存在");
		}
		if (name.equals("marketSingle")) {
			JSONObject r = Store.ok();
			String[] keys = { "idsundries", "sundries", "introduce", "contacto", "putaway", "notes" };
			for (String k : keys) {
				r.put(k, listing.getString(k));
			}
			StringBuilder img = new StringBuilder();
			for (String n : images(listing)) {
				img.append(img.length() > 0 ? "|" : "").append(n);
			}
			return r.put("img", img.toString());
		} else if (name.equals("updateMarketComment")) {
			String text = call.param("comment").trim();
			if (text.equals("")) {
				return Store.fail("请填写评论");
			}
			JSONObject to = s.customer(call.param("toIdcustomer"));
			JSONObject comment = new JSONObject();
			comment.put("comments", text);
			comment.put("idcustomer", me);
			comment.put("signature", c.getString("signature"));
			comment.put("toIdcustomer", to == null ? "" : to.getString("idcustomer"));
			comment.put("toSignature", to == null ? "" : to.getString("signature"));
			comment.put("curdate", Store.now());
			listing.getJSONArray("Comms").put(comment);
			return Store.ok();
		}
		// deleteMarket: the owner's own listing, with its photos
		if (!listing.getString("idcustomer").equals(me)) {
			return Store.fail("只能删除自己发布的信息");
		}
		for (String n : images(listing)) {
			s.file("market").getJSONObject("images").remove(n);
		}
		JSONArray all = s.table("market", "listings");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i) == listing) {
				all.remove(i);
				break;
			}
		}
		return Store.ok();
	}

	/** tag 0 posts a new listing, tag 1 changes one of the caller's; values are element [0] of each pair. */
	private static JSONObject update(Store s, Call call, String me, JSONObject listing) throws JSONException {
		JSONObject b = call.body;
		boolean isNew = b.optInt("tag") == 0;
		if (!isNew && (listing == null || !listing.getString("idcustomer").equals(me))) {
			return Store.fail("只能修改自己发布的信息");
		}
		if (Store.find(s.table("market", "classes"), "idclass", first(b, "idclass")) == null) {
			return Store.fail("请选择物品分类");
		}
		if (first(b, "sundries").trim().equals("")) {
			return Store.fail("请填写物品名称");
		}
		JSONObject images = s.file("market").getJSONObject("images");
		List<String> kept = new ArrayList<String>();
		JSONArray imgs = b.optJSONArray("imgs");
		for (int i = 0; imgs != null && i < imgs.length() && kept.size() < 6; i++) {
			JSONObject one = imgs.getJSONObject(i);
			String n = one.optString("name");
			String data = one.optString("data").replaceAll("\\s", "");
			if (!data.equals("")) {
				images.put(n, data);
				kept.add(n);
			} else if (!isNew && images(listing).contains(n)) {
				kept.add(n);
			}
		}
		if (isNew) {
			listing = new JSONObject();
			listing.put("idsundries", s.nextId("S"));
			listing.put("idcustomer", me);
			listing.put("notes", "");
			listing.put("Comms", new JSONArray());
			s.table("market", "listings").put(listing);
		} else {
			for (String n : images(listing)) {
				if (!kept.contains(n)) {
					images.remove(n);
				}
			}
		}
		for (String k : FIELDS) {
			listing.put(k, first(b, k));
		}
		String putaway = listing.getString("putaway");
		if (putaway.length() == 10) {
			listing.put("putaway", putaway + Store.now().substring(10));
		}
		listing.put("costprice", b.getJSONArray("costprice").optDouble(0, 0));
		listing.put("quoteprice", b.getJSONArray("quoteprice").optDouble(0, 0));
		listing.put("sellto", b.getJSONArray("sellto").optInt(0) == 1 ? 1 : 0);
		listing.put("auditing", b.optInt("auditing", 1));
		listing.put("inuse", b.optInt("inuse", 0));
		for (int i = 0; i < 6; i++) {
			listing.put("img" + (i + 1), i < kept.size() ? kept.get(i) : "");
		}
		return Store.ok();
	}

	private static String first(JSONObject body, String key) {
		JSONArray pair = body.optJSONArray(key);
		return pair == null ? "" : pair.optString(0, "");
	}

	/** The listing as the lists give it: with its owner's name and its class name. */
	private static JSONObject view(Store s, JSONObject l) throws JSONException {
		JSONObject v = new JSONObject(l.toString());
		JSONObject owner = s.customer(l.getString("idcustomer"));
		v.put("signature", owner == null ? "" : owner.getString("signature"));
		JSONObject cls = Store.find(s.table("market", "classes"), "idclass", l.getString("idclass"));
		v.put("classify", cls == null ? "" : cls.getString("classify"));
		return v;
	}

	private static List<String> images(JSONObject listing) {
		List<String> out = new ArrayList<String>();
		for (int i = 1; i <= 6; i++) {
			String n = listing.optString("img" + i);
			if (!n.equals("")) {
				out.add(n);
			}
		}
		return out;
	}

	private static byte[] listingImage(Store s, String idsundries, String img, String size) {
		JSONObject l = Store.find(s.table("market", "listings"), "idsundries", idsundries);
		return l != null && images(l).contains(img) ? image(s, img, size) : null;
	}

	/** The stored picture; size "s" is scaled down to 160 pixels at most, other sizes as stored. */
	private static byte[] image(Store s, String name, String size) {
		String data = s.file("market").optJSONObject("images").optString(name, "");
		if (data.equals("")) {
			return null;
		}
		byte[] bytes = Base64.getDecoder().decode(data);
		if (!size.equals("s")) {
			return bytes;
		}
		try {
			BufferedImage in = ImageIO.read(new ByteArrayInputStream(bytes));
			if (in == null) {
				return bytes;
			}
			double k = Math.min(1.0, 160.0 / Math.max(in.getWidth(), in.getHeight()));
			int w = Math.max(1, (int) (in.getWidth() * k));
			int h = Math.max(1, (int) (in.getHeight() * k));
			BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.drawImage(in, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ImageIO.write(out, "jpg", buf);
			return buf.toByteArray();
		} catch (Exception e) {
			return bytes;
		}
	}
}
