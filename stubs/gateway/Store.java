/*
 * Stand-in for the gateway's data: the state the gateway stand-in (GatewayServer) keeps in memory,
 * loaded from stubs/gateway/seed.json and changed by the app's calls. Field names are the wire names
 * the app's beans read (misspellings included); money is in cents, date-times ISO.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {

	static class User {
		int userId;
		String userName, email, phone;
		transient String password; // SHA-256 hex; null for third-party accounts
		int authType;
		String prsonalSignature, description, registerTime;
		int gender;
		String brithday, avatarPictureUrl, coverPictureUrl;
		int status;
		transient Settings settings = new Settings();
	}

	static class Settings {
		boolean shareAll = true, shareFavorites = true, shareDiscussions = true, shareGrades = true;
	}

	static class Address {
		int userId;
		long addressId;
		String receiverName, region, address, postCode, phone, createTime;
	}

	static class City {
		int id;
		String pinyin, provinceName, cityName;
	}

	static class Venue {
		int venueId;
		String venueName, venueCityName, venueRegion, venueAddress, venueIntro, hotline;
		double venueLongitude, venueLatitude;
	}

	static class Opera {
		long operaId;
		int venueId;
		String title, tags, director, actors, intro, thumbPictureUrl, coverPictureUrl, startDate, endDate, createTime;
		long visitCount;
	}

	static class Hot {
		int hotId, operaId;
		String sortOrder, bannerPictureUrl, createTime;
	}

	static class Screening {
		long screeningId, operaId;
		int providerId;
		String providerName, showTime;
		boolean deleted;
	}

	static class Ticket {
		long ticketId, rawTicketId, screeningId, price;
		boolean deleted;
	}

	static class Group {
		int groupId, parentGroupId;
		String title, sortOrder, createTime;
	}

	static class News {
		long newsId;
		int groupId;
		String title, author, tag, content, thumbPictureUrl, publishTime, expireTime, createTime;
		long visitCount, shareCount;
	}

	static class Focus {
		int focusId;
		long newsId;
		String sortOrder, bannerPictureUrl, createTime;
	}

	static class Cover {
		int sortOrder;
		String pictureUrl, createTime;
	}

	static class Notice {
		long noticeId, targetId;
		int targetType;
		Long userId; // null: for every user
		String content, targetContent, createTime;
	}

	static class Discussion {
		long discussId, subjectId, referDiscussId;
		int subjectType, userId;
		String content, publishTime;
	}

	static class Grade {
		int userId, subjectType, grade;
		long subjectId;
		String createTime;
	}

	static class Favorite {
		long favoriteId, targetId;
		int userId, targetType;
		String createTime;
	}

	static class Funding {
		long fundingId, fundsExpected, fundsCurrent;
		String operaTitle, operaIntro, operaDirectorName, operaActors, operaCities, operaPosterUrls;
		String originateUserName, originateUserAvatarUrl, createTime, expireTime;
	}

	static class InvestType {
		long investTypeId, fundingId, price, membersCurrent, membersLimit; // membersLimit -1: no limit
		String intro;
	}

	/** What ticket and funding orders share; unionOrderStatus 0 unpaid, 1 paid, 4 cancelled. */
	static class Order {
		String orderId;
		int userId, unionOrderStatus, payStatus, deliveryStatus;
		long totalPrice;
		String createdTime, updatedTime, payTime;
	}

	static class TicketOrder extends Order {
		int providerId, sellerId, invoiceType, deliveryType, deliveryTime, purchaseCount;
		long providerProductId, ticketId, operaId, venueId, price, deliveryFee;
		String operaTitle, operaPictureUrl, venueName, venueAddress, venueCityName, screeningId, screeningShowTime;
		String invoiceTitle, recieverAddress, recieverName, recieverPostCode, recieverPhone, recieverEmail, note;
		transient String reason; // why it was cancelled
	}

	static class FundingOrder extends Order {
		long fundingId, investTypeId;
		String userName, userPhone;
	}

	static class Code {
		final String code;
		final LocalDateTime expires;

		Code(String code, LocalDateTime expires) {
			this.code = code;
			this.expires = expires;
		}
	}

	// seed data
	List<City> cities = new ArrayList<>();
	List<Venue> venues = new ArrayList<>();
	List<Opera> operas = new ArrayList<>();
	List<Hot> hots = new ArrayList<>();
	List<Screening> screenings = new ArrayList<>();
	List<Ticket> tickets = new ArrayList<>();
	List<Group> groups = new ArrayList<>();
	List<News> news = new ArrayList<>();
	List<Focus> focus = new ArrayList<>();
	List<Cover> covers = new ArrayList<>();
	List<Notice> notices = new ArrayList<>();
	List<Funding> fundings = new ArrayList<>();
	List<InvestType> investTypes = new ArrayList<>();
	// made by the app's calls
	List<User> users = new ArrayList<>();
	List<Address> addresses = new ArrayList<>();
	List<Discussion> discussions = new ArrayList<>();
	List<Grade> grades = new ArrayList<>();
	List<Favorite> favorites = new ArrayList<>();
	List<TicketOrder> ticketOrders = new ArrayList<>();
	List<FundingOrder> fundingOrders = new ArrayList<>();
	// (transient: never read from the seed)
	transient Map<String, User> tokens = new HashMap<>();
	transient Map<String, Code> codes = new HashMap<>(); // phone + "/" + verificationType
	transient Map<String, User> bindings = new HashMap<>(); // authType + "/" + authId
	transient Map<String, byte[]> uploads = new HashMap<>(); // image path -> JPEG
	long seq = 1000; // ids of everything the calls create; strictly increasing

	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	// A seed date "+3T19:30:00" (or "-2") is that many days from today, so screenings stay ahead.
	private static final Pattern REL = Pattern.compile("([+-]\\d+)(?:T(\\d\\d:\\d\\d:\\d\\d))?");

	static String now() {
		return LocalDateTime.now().format(ISO);
	}

	long nextId() {
		return ++seq;
	}

	/** Reads the seed; relative dates become ISO date-times and relative picture URLs get base in front. */
	static Store load(Path seed, String base) throws IOException {
		JsonElement tree = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
		return new Gson().fromJson(resolve(tree, "", base), Store.class);
	}

	private static JsonElement resolve(JsonElement e, String key, String base) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
				m.setValue(resolve(m.getValue(), m.getKey(), base));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++)
				a.set(i, resolve(a.get(i), key, base));
		} else if (e.getAsJsonPrimitive().isString()) {
			String v = e.getAsString();
			Matcher m = REL.matcher(v);
			if (m.matches())
				return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))) + "T"
						+ (m.group(2) == null ? "00:00:00" : m.group(2)));
			if ((key.endsWith("Url") || key.endsWith("Urls")) && !v.startsWith("http"))
				return new JsonPrimitive(base + v);
		}
		return e;
	}
}
