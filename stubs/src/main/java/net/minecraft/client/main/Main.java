// Stand-in for the game's start. It plays what Minecraft and NeoForge do for this mod and no more:
// loads the mod, registers its listeners, then reads a player's commands, one a line, from a file
// or standard input, and posts one client tick after each. A line whose first non-blank character
// is # is a comment; elsewhere # is plain text, as in "type #FF8800".
//   spawn LABEL HEALTH SPEED JUMP [baby] [coat=C] [markings=M] [tag=NAME] [dist=D]
//                          a horse D blocks away (default 3); its UUID comes from LABEL
//   ride LABEL|none        mount or dismount      target LABEL|none   put the crosshair on it
//   kill LABEL             the horse is dying     unload LABEL        it leaves the loaded area
//   key NAME               A-Z, 0-9, ESCAPE, ENTER, BACKSPACE: to the open screen, else a key press
//   type TEXT              characters typed       click X Y           a left click at GUI X Y
//   press LABEL            click the first button whose label starts with LABEL
//   scroll X Y AMOUNT      mouse wheel            mouse X Y           move the mouse
//   tick [N]               N client ticks         look                print the screen's draw calls
//   tags                   print each loaded horse's name tag: content, colour, whether it shows
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;

public final class Main {
    private static final Minecraft MINECRAFT = Minecraft.getInstance();
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();
    private static final IEventBus GAME_BUS = BusBuilder.builder().build();
    // Loaded horses by the label the commands give them.
    private static final Map<String, Horse> HORSES = new LinkedHashMap<>();
    private static final Map<String, Integer> KEY_CODES = Map.of("ESCAPE", 256, "ENTER", 257, "BACKSPACE", 259);

    private static int mouseX;
    private static int mouseY;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // The mod's messages hold characters such as an em dash, whatever the machine's locale.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Path gameDir = Path.of("run");
        Path commandFile = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[++i]);
            } else {
                commandFile = Path.of(args[i]);
            }
        }
        FMLPaths.setGameDir(gameDir);

        ClientLevel level = new ClientLevel();
        MINECRAFT.level = level;
        MINECRAFT.player = new LocalPlayer();

        String modId = loadMod();
        List<KeyMapping> keys = new ArrayList<>();
        MOD_BUS.post(new RegisterKeyMappingsEvent(keys));
        JsonObject lang = readLang(modId);
        for (KeyMapping key : keys) {
            System.out.println("key " + (char) key.getKey() + ": " + translate(lang, key.getName())
                    + " (" + translate(lang, key.getCategory()) + ")");
        }

        try (BufferedReader commands = commandFile == null
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(commandFile, StandardCharsets.UTF_8)) {
            String line;
            while ((line = commands.readLine()) != null) {
                String command = line.strip();
                if (!command.isEmpty() && !command.startsWith("#")) {
                    run(command);
                    GAME_BUS.post(new ClientTickEvent.Post());
                }
            }
        }
    }

    /**
     * Finds the mod's classes where META-INF/neoforge.mods.toml lies, constructs the @Mod class,
     * and registers each client-side @EventBusSubscriber on the bus its annotation names.
     */
    private static String loadMod() throws Exception {
        URI marker = Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        if (marker.getScheme().equals("jar")) {
            FileSystems.newFileSystem(marker, Map.of());
        }
        Path root = Path.of(marker).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        Main.class.getClassLoader()));
            }
        }

        String modId = null;
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, new ModContainer());
                modId = mod.value();
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : GAME_BUS).register(type);
            }
        }
        return modId;
    }

    private static JsonObject readLang(String modId) throws Exception {
        try (var in = Main.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            return in == null ? new JsonObject()
                    : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    private static String translate(JsonObject lang, String key) {
        return lang.has(key) ? lang.get(key).getAsString() : key;
    }

    private static void run(String command) {
        String[] words = command.split("\\s+");
        String rest = command.substring(words[0].length()).strip();
        switch (words[0]) {
            case "spawn" -> spawn(words);
            case "ride" -> MINECRAFT.player.startRiding(horseOrNull(words[1]));
            case "target" -> {
                Horse horse = horseOrNull(words[1]);
                MINECRAFT.hitResult = horse == null ? null : new EntityHitResult(horse);
            }
            case "kill" -> HORSES.get(words[1]).kill();
            case "unload" -> MINECRAFT.level.removeEntity(HORSES.remove(words[1]));
            case "key" -> key(words[1].toUpperCase(Locale.ROOT));
            case "type" -> rest.chars().forEach(character -> {
                if (MINECRAFT.screen != null) {
                    MINECRAFT.screen.charTyped((char) character, 0);
                }
            });
            case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "press" -> press(rest);
            case "scroll" -> {
                if (MINECRAFT.screen != null) {
                    MINECRAFT.screen.mouseScrolled(Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0,
                            Double.parseDouble(words[3]));
                }
            }
            case "mouse" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
            }
            case "tick" -> {
                // The tick that follows every command is the last of them.
                for (int i = 1; i < (words.length > 1 ? Integer.parseInt(words[1]) : 1); i++) {
                    GAME_BUS.post(new ClientTickEvent.Post());
                }
            }
            case "look" -> look();
            case "tags" -> tags();
            default -> System.out.println("unknown command: " + command);
        }
    }

    /**
     * spawn LABEL HEALTH SPEED JUMP [baby] [coat=C] [markings=M] [tag=NAME] [dist=D]. The UUID comes
     * from the label, so spawning a label again replaces that same horse.
     */
    private static void spawn(String[] words) {
        Horse horse = new Horse(EntityType.HORSE, MINECRAFT.level);
        horse.setUUID(UUID.nameUUIDFromBytes(words[1].getBytes(StandardCharsets.UTF_8)));
        horse.setAttributeBaseValue(Attributes.MAX_HEALTH, Double.parseDouble(words[2]));
        horse.setAttributeBaseValue(Attributes.MOVEMENT_SPEED, Double.parseDouble(words[3]));
        horse.setAttributeBaseValue(Attributes.JUMP_STRENGTH, Double.parseDouble(words[4]));
        Horse.Variant coat = Horse.Variant.CHESTNUT;
        Horse.Markings markings = Horse.Markings.NONE;
        double distance = 3.0D;
        for (int i = 5; i < words.length; i++) {
            String option = words[i];
            String value = option.substring(option.indexOf('=') + 1);
            if (option.equals("baby")) {
                horse.setBaby(true);
            } else if (option.startsWith("coat=")) {
                coat = Horse.Variant.valueOf(value.toUpperCase(Locale.ROOT));
            } else if (option.startsWith("markings=")) {
                markings = Horse.Markings.valueOf(value.toUpperCase(Locale.ROOT));
            } else if (option.startsWith("tag=")) {
                horse.setCustomName(Component.literal(value));
            } else if (option.startsWith("dist=")) {
                distance = Double.parseDouble(value);
            }
        }
        CompoundTag data = new CompoundTag();
        data.putInt("Variant", coat.ordinal() | markings.ordinal() << 8);
        horse.readAdditionalSaveData(data);
        horse.setPos(distance, 0.0D, 0.0D);

        Horse replaced = HORSES.put(words[1], horse);
        if (replaced != null) {
            MINECRAFT.level.removeEntity(replaced);
        }
        MINECRAFT.level.addEntity(horse);
    }

    private static Horse horseOrNull(String label) {
        return label.equals("none") ? null : HORSES.get(label);
    }

    // A key goes to the open screen; with none open, it clicks the mappings bound to it.
    private static void key(String name) {
        int keyCode = KEY_CODES.getOrDefault(name, (int) name.charAt(0));
        if (MINECRAFT.screen != null) {
            MINECRAFT.screen.keyPressed(keyCode, 0, 0);
        } else {
            KeyMapping.click(keyCode);
        }
    }

    private static void click(int x, int y) {
        if (MINECRAFT.screen != null) {
            MINECRAFT.screen.mouseClicked(x, y, 0);
        }
    }

    // Clicks the middle of the first button whose label starts with the given text.
    private static void press(String label) {
        if (MINECRAFT.screen != null) {
            for (AbstractWidget widget : MINECRAFT.screen.children()) {
                if (widget instanceof Button button && button.getMessage().getString().startsWith(label)) {
                    click(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
                    return;
                }
            }
        }
        System.out.println("no button: " + label);
    }

    private static void look() {
        if (MINECRAFT.screen == null) {
            System.out.println("no screen");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        MINECRAFT.screen.render(graphics, mouseX, mouseY, 0.0F);
        System.out.println("screen " + MINECRAFT.screen.getTitle().getString());
        graphics.lines().forEach(System.out::println);
    }

    private static void tags() {
        HORSES.forEach((label, horse) -> {
            Component name = horse.getCustomName() == null ? Component.literal("Horse") : horse.getCustomName();
            RenderNameTagEvent event = GAME_BUS.post(new RenderNameTagEvent(horse, name));
            Integer color = event.getContent().getStyle().getColor();
            System.out.println("tag " + label + " \"" + event.getContent().getString() + "\" "
                    + GuiGraphics.hex(color == null ? 0xFFFFFF : color) + " " + event.canRender());
        });
    }
}
