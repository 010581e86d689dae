package stubs.game;

import static stubs.game.GameServer.number;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the game server's player services: the grow tasks (Task/GrowTaskState, Task/GetGrowTaskAward),
 * the mail box (Mail/GetAll, Mail/Read, Mail/GetAward, Mail/GetAllAwardExceptHero, Mail/GetAllAward) and the
 * feedback box (Service/Feedback). It holds each player's task states, mails and the feedback sent.
 */
public final class PlayerOps implements GameServer.Part {
	/** One grow task group of a player: its current step, progress, state (0 open, 1 finished, 2 claimed) and award. */
	public static final class GrowTask {
		public int step;
		public int progress;
		public int state;
		public String award;
	}

	/** One mail: type 1 carries awards, type 2 is a notice. */
	public static final class Mail {
		public int id;
		public int type;
		public String title;
		public String body;
		/** The awards, "Kind:id:count" joined by ",". */
		public String awards;
		public int duration = 86400;
		public int status;
		/** When it was sent (addMail), "HH:mm" by this machine's clock in UTC: a short form that fits the row. */
		public String sent;
	}

	/** player id -> task group -> its state. */
	private final Map<Integer, Map<Integer, GrowTask>> growTasks = new HashMap<>();
	/** player id -> mails by id. */
	private final Map<Integer, Map<Integer, Mail>> mails = new HashMap<>();
	/** The feedback sent, "type:text", by player id. */
	private final Map<Integer, List<String>> feedback = new HashMap<>();
	private int nextMailId = 1;

	/** Sets the player cId's task group state, as the server would after the task's condition is met. */
	public synchronized GrowTask setGrowTask(int cId, int group, int step, int state, String award) {
		GrowTask task = new GrowTask();
		task.step = step;
		task.state = state;
		task.award = award;
		growTasks.computeIfAbsent(cId, k -> new LinkedHashMap<>()).put(group, task);
		return task;
	}

	public synchronized GrowTask growTask(int cId, int group) {
		return growTasks.getOrDefault(cId, Map.of()).get(group);
	}

	/** Sends the player cId a mail; returns its id. */
	public synchronized int addMail(int cId, int type, String title, String body, String awards) {
		Mail mail = new Mail();
		mail.id = nextMailId++;
		mail.type = type;
		mail.title = title;
		mail.body = body;
		mail.awards = awards;
		mail.sent = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HH:mm"));
		mails.computeIfAbsent(cId, k -> new LinkedHashMap<>()).put(mail.id, mail);
		return mail.id;
	}

	/** The player cId's mails by id. */
	public synchronized Map<Integer, Mail> mails(int cId) {
		return mails.getOrDefault(cId, Map.of());
	}

	public synchronized List<String> feedback(int cId) {
		return feedback.getOrDefault(cId, List.of());
	}

	@Override
	public synchronized JSONObject answer(GameServer server, GameServer.Player player, String op, Map<String, String> params,
			JSONObject reply) throws JSONException {
		Map<Integer, GrowTask> tasks = growTasks.computeIfAbsent(player.id, k -> new LinkedHashMap<>());
		Map<Integer, Mail> box = mails.computeIfAbsent(player.id, k -> new LinkedHashMap<>());
		switch (op) {
		case "Task/GrowTaskState":
			JSONArray states = new JSONArray();
			tasks.forEach((group, task) -> states.put(new JSONArray().put(group).put(task.step).put(task.progress).put(task.state)));
			return reply.put("States", states);
		case "Task/GetGrowTaskAward":
			GrowTask task = tasks.get(number(params.get("sId")));
			if (task == null || task.step != number(params.get("idx")) || task.state != 1) {
				return reply.put("Error", "TaskNotFinish");
			}
			// the game credits the award from its own table; the server credits its own state
			task.state = 2;
			server.grant(player, task.award);
			return reply;
		case "Mail/GetAll":
			// the mails of type t newer than the last one the client holds (lId)
			JSONArray rows = new JSONArray();
			for (Mail mail : box.values()) {
				if (mail.type == number(params.get("t")) && mail.id > number(params.get("lId"))) {
					rows.put(new JSONArray().put(mail.id).put(mail.title).put(mail.sent).put(mail.duration).put(mail.status));
				}
			}
			return reply.put("Mails", rows);
		case "Mail/Read":
			Mail mail = box.get(number(params.get("id")));
			if (mail == null || mail.type != number(params.get("t"))) {
				return reply.put("Error", "MailNotExist");
			}
			return reply.put("Mail", new JSONArray().put(mail.id).put(mail.title).put("").put(mail.awards).put(mail.body).put(0));
		case "Mail/GetAward":
			Mail one = box.get(number(params.get("id")));
			if (one == null || one.type != 1) {
				return reply.put("Error", "MailNotExist");
			}
			return claim(server, player, box, List.of(one), reply);
		case "Mail/GetAllAwardExceptHero":
		case "Mail/GetAllAward":
			List<Mail> claimed = new ArrayList<>();
			for (Mail each : box.values()) {
				if (each.type == 1 && (op.equals("Mail/GetAllAward") || !each.awards.matches("(.*,)?Hero:.*"))) {
					claimed.add(each);
				}
			}
			return claim(server, player, box, claimed, reply);
		case "Service/Feedback":
			String text = params.getOrDefault("m", "").trim();
			if (text.isEmpty()) {
				return reply.put("Error", "EmptyContent");
			}
			feedback.computeIfAbsent(player.id, k -> new ArrayList<>()).add(number(params.get("t")) + ":" + text);
			return reply;
		default:
			return null;
		}
	}

	/** Credits the mails' awards, removes the mails; the reply lists the awards (Effects) and the mail ids (Ids). */
	private static JSONObject claim(GameServer server, GameServer.Player player, Map<Integer, Mail> box, List<Mail> claimed,
			JSONObject reply) throws JSONException {
		if (server.bagFull(player, String.join(",", claimed.stream().map(mail -> mail.awards).toList()))) {
			return reply.put("Error", "BagFull");
		}
		List<String> effects = new ArrayList<>();
		JSONArray ids = new JSONArray();
		for (Mail mail : claimed) {
			for (String award : mail.awards.split(",")) {
				effects.add(server.grant(player, award));
			}
			ids.put(mail.id);
			box.remove(mail.id);
		}
		return reply.put("Effects", String.join(",", effects)).put("Ids", ids);
	}

}
