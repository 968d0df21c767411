/*
 * Supplies the game's user-facing texts in two languages, English and Brazilian Portuguese, from
 * one enum whose constants each carry both wordings. The language code is held in a static field
 * set through the accessors. Each enum constant reads that code once, in its constructor, and
 * keeps only the matching wording. Enum constants are built when the enum is first touched, so the
 * language must be set before any constant of front is used. Later changes to it do not reach
 * texts already built. Callers read a text through getValue, which returns it in upper case.
 */
package model;

/**
 * Every member is static or nested, so the class is used without creating instances.
 */
public class UiMensagens {
    /**
     * Language code shared by the whole program. Only "pt-br" and "en-us" select a wording; any
     * other non-null value makes every text "?". It starts as null, and if it is still null when
     * front is first loaded, the constructor's equals call throws and initialization of the enum
     * fails.
     */
    private static String language;

    /**
     * The enum constructor calls this once per constant, so the value it returns when front is
     * first used decides all texts.
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * Setting the code after front has been loaded changes what getLanguage returns, but no text
     * changes: each constant keeps the wording chosen when it was built.
     */
    public static void setLanguage(String language) {
        UiMensagens.language = language;
    }

    /**
     * Each constant lists the English wording first and the Brazilian Portuguese one second, in
     * the constructor's parameter order; swapping them would show the other language.
     */
    public enum front {
        /**
         * The ordinal of each constant follows this declaration order, so inserting a constant
         * shifts the ordinal of every later one.
         */
        UNEXPECTED_ERROR("unexpected error", "erro inesperado"),
        MORE_LETTERS_ARE_REQUIRED("more letters are required", "é necessário informar mais letras"),
        INVALID_REQUEST_DATA("invalid request data", "dados de requisição inválidos"),
        /**
         * The ?1 marker is kept verbatim in both wordings, and nothing in this class fills it in;
         * the upper-casing in getValue leaves the question mark and digit as they are.
         */
        WELCOME_MESSAGE("welcome to el kendon rpg version ?1", "bem-vindo ao jogo el kendon rpg versão ?1"),
        /**
         * Holds two markers, ?1 and ?2, plus embedded line breaks; all of them pass through the
         * upper-casing in getValue unchanged.
         */
        ABOUT_MESSAGE("game created in 2017-2018 by:\nAlex Doe\n\nversion: ?1\nmore info: ?2", "jogo criado em 2017-2018 por:\nAlex Doe\n\nversão: ?1\nmais informações: ?2"),
        FAILED_TO_LOAD_TEXTURES("failed to load textures", "falha ao carregar as texturas dos jogadores, monstros e NPCs"),
        FAILED_TO_LOAD_ITEMS("failed to load items", "falha ao carregar as texturas dos itens"),
        FAILED_TO_LOAD_OBJECTS("failed to load objects", "falha ao carregar as texturas dos objetos"),
        FAILED_TO_LOAD_TILES("failed to load tiles", "falha ao carregar as texturas dos blocos"),
        FAILED_TO_LOAD_EFFECTS("failed to load effects", "falha ao carregar as texturas dos efeitos"),
        FAILED_TO_LOAD_SKILLS("failed to load skills", "falha ao carregar as texturas das habilidades"),
        START("start", "começar"),
        LOGIN("login", "entrar"),
        CREATE_ACCOUNT("create account", "criar conta"),
        CREATE_CHARACTER("create character", "criar personagem"),
        DELETE_CHARACTER("delete character", "deletar personagem"),
        SETTINGS("settings", "configurações"),
        ABOUT("about", "sobre"),
        EXIT("exit", "sair"),
        MAP_EDITOR("map editor", "editor de mapas"),
        USER("user", "usuário"),
        PASSWORD("password", "senha"),
        RETYPE_PASSWORD("retype password", "redigite a senha"),
        REMEMBER_ME("remember me", "lembrar dados"),
        EMPTY_USER("empty user", "usuário não preenchido"),
        EMPTY_PASSWORD("empty password", "senha não preenchida"),
        PASSWORDS_ARE_NOT_EQUAL("passwords are not equal", "as senhas não estão iguais"),
        AUTHENTICATION_FAILED("authentication failed", "falha na autenticação"),
        ACCOUNT_CREATED_SUCCESSFULLY("account created successfully", "conta criada com sucesso"),
        LOGIN_FAILED("login failed", "falha ao efetuar o login"),
        YOU_DO_NOT_HAVE_A_PREMIUM_ACCOUNT("you do not have a premium account, please install the pro version", "você não possui uma conta premium, favor instalar a versão pro"),
        CHARACTER_SELECTION("character selection", "seleção de personagens"),
        THERE_ARE_NO_CHARACTERS_IN_YOUR_ACCOUNT("there are no characters in your account", "não há personagens em sua conta"),
        NAME("name", "nome"),
        VOCATION("vocation", "classe"),
        PLAYERS("players", "jogadores"),
        PLAYER_LIST("player list", "lista de jogadores"),
        NO_PLAYERS("no players", "não há jogadores"),
        STATUS("status", "status"),
        EMPTY_NAME("empty name", "nome não preenchido"),
        CHARACTER_CREATED_SUCCESSFULLY("character created successfully", "personagem criado com sucesso"),
        CHARACTER_DELETED_SUCCESSFULLY("character deleted successfully", "personagem deletado com sucesso"),
        FAILED_TO_CREATE_CHARACTER("failed to create character", "erro ao criar personagem"),
        FAILED_TO_DELETE_CHARACTER("failed to delete character", "erro ao deletar personagem"),
        HOST("host", "endereço ip"),
        PORT("port", "porta"),
        LANGUAGE("language", "linguagem"),
        MUSIC_AND_SOUND("music and sound", "música e som"),
        EMPTY_PORT("empty port", "porta não preenchida"),
        EMPTY_HOST("empty host", "endereço de ip não preenchido"),
        FAILED_TO_CHANGE_SETTINGS("failed to change settings", "falha ao alterar as configurações"),
        SETTINGS_CHANGED_SUCCESSFULLY("settings changed successfully", "configurações alteradas com sucesso"),
        PLEASE_RESTART_THE_GAME("please restart the game", "favor reiniciar o jogo"),
        DEFAULT_SETTINGS("default settings", "configuração padrão"),
        SAYS("says", "diz"),
        TO("to", "para"),
        MISSED("missed", "errou"),
        LEVEL("level", "nível"),
        PLAYER_IS_ONLINE("player is online", "o jogador está online"),
        PLAYER_IS_OFFLINE("player is offline", "o jogador está offline"),
        PLAYER_ALREADY_EXISTS("player already exists", "jogador já existente"),
        PLAYER_DOES_NOT_EXIST("player does not exist", "o jogador não existe"),
        FAILED_TO_CREATE_ACCOUNT("failed to create account", "erro ao criar conta"),
        INVALID_VERSION("invalid version. update your application!", "versão inválida. atualize sua aplicação!"),
        INCOMPATIBLE_VERSION("incompatible version", "versão incompatível"),
        TIMEOUT("timeout", "tempo esgotado"),
        ACCOUNT_ALREADY_EXISTS("account already exists", "conta já existente"),
        ACCOUNT_DOES_NOT_EXIST("account does not exist", "conta não existente"),
        UNEXPECTED_MESSAGE("unexpected message", "mensagem não esperada"),
        CONFIRM("confirm", "confirmar"),
        CHANGE("change", "alterar"),
        CANCEL("cancel", "cancelar"),
        CLOSE("close", "fechar"),
        ERROR("error", "erro"),
        ALERT("alert", "alerta"),
        /**
         * The embedded line breaks are kept in the stored text, so the message spans several
         * lines.
         */
        WELCOME_TO_MAP_EDITOR("welcome to map editor!\ninsert the folder directory and filename in the field below.", "bem-vindo ao editor de mapas!\ninsira o diretório junto ao nome do arquivo no campo abaixo."),
        ADD_MAP("add map", "adicionar mapa"),
        ARE_YOU_SURE_QUESTION("are you sure?", "você tem certeza?"),
        MAP_ID("map id", "id do mapa"),
        DESCRIPTION("description", "descrição"),
        FOLDER_DIRECTORY("folder directory", "diretório da pasta"),
        BACKGROUND_ID("background id", "id do fundo"),
        EMPTY_MAP_ID("empty map id", "id do mapa vazio"),
        EMPTY_DESCRIPTION("empty description", "descrição vazia"),
        EMPTY_FOLDER_DIRECTORY("empty folder directory", "diretório da pasta vazio"),
        MAP_CREATED_SUCCESSFULLY("map created successfully", "mapa criado com sucesso"),
        FAILED_TO_CREATE_MAP("failed to create map", "erro ao criar mapa! verifique a existência e as permissões do diretório."),
        ID("id", "id"),
        INVALID_ID("invalid id", "id inválido"),
        TYPE("type", "tipo"),
        ADD_CHARACTER("add character", "adicionar personagem"),
        HELP("help", "ajuda"),
        MAP_DIRECTORY("map directory", "diretório do mapa"),
        OBJECTS("objects", "objetos"),
        TILES("tiles", "blocos"),
        MAP_NOT_FOUND("map not found", "mapa não encontrado"),
        AND("and", "e"),
        FAILED_TO_LOAD_MAP("failed to load map", "falha ao carregar o mapa! verifique a existência e o formato do arquivo."),
        MAP_LOADED_SUCCESSFULLY("map loaded successfully", "mapa carregado com sucesso"),
        MAP_SAVED_SUCCESSFULLY("map saved successfully", "mapa salvo com sucesso"),
        FAILED_TO_SAVE_MAP("failed to save map", "falha ao salvar o mapa"),
        BACKGROUND_NOT_FOUND("background not found", "fundo do mapa não encontrado"),
        SAVE("save", "salvar"),
        TARGET_NOT_FOUND("target not found", "alvo não encontrado"),
        ACTION_CANCELED("action canceled", "ação cancelada"),
        SELECT_THE_REGION_TO_PERFORM_THIS_ACTION("select the region to perform this action", "selecione uma região para executar essa ação"),
        SEND("send", "enviar"),
        NOT_ENOUGH_QUANTITY("not enough quantity", "quantidade insuficiente"),
        NOT_ENOUGH_MONEY("not enough k-coins", "k-coins insuficientes"),
        QUANTITY("quantity", "quantidade"),
        EMPTY_QUANTITY("empty quantity", "quantidade não preenchida"),
        INVALID_SQUARE("invalid square", "quadrado inválido"),
        PLAYER_STATUS("player status", "status do jogador"),
        MAP("map", "mapa"),
        WARNING("warning", "atenção"),
        PLAYER_DEATH("you died!\nbetter luck next time.", "você morreu!\nmais sorte na próxima vez."),
        DROP_GOLDS("drop k-coins", "dropar k-coins"),
        DROP_ITEM("drop item", "dropar itens"),
        STATUS_POINTS("status points", "pontos de status"),
        CHANGE_COLOR("change color", "trocar cor"),
        CHANGE_SKIN("change skin", "mudar estilo"),
        YOU_HAVE_BEEN_DISCONNECTED("you have been disconnected", "você foi desconectado"),
        THIS_ITEM_IS_NOT_YOURS("this item is not yours", "este item não é seu"),
        INVALID_ITEM("invalid item", "item inválido"),
        /**
         * The English wording is already in upper case; getValue upper-cases it again, which gives
         * the same result.
         */
        HOTEL("INN", "hotel"),
        /**
         * The amount appears only inside the text; nothing in this enum links it to any value used
         * elsewhere.
         */
        HOTEL_MESSAGE("welcome, will you be staying with us tonight? One night is 100 k-coins.", "bem-vindo, gostaria de passar uma noite com a gente? Uma noite é 100 k-coins."),
        REBORN("reborn", "renascer"),
        REBORN_MESSAGE("Hello, would you like to be reborn in this city?", "Olá, você gostaria de renascer nesta cidade?"),
        FULL_HP_AND_FULL_MP("full hp and full mp", "vida e mana cheios"),
        YOU_ALREADY_HAVE_THIS_SKIN("You already have this skin", "você já possui esse estilo"),
        BANK("bank", "banco"),
        MY_GOLDS("player k-coins", "k-coins do jogador"),
        DEPOSITED_GOLDS("deposited k-coins", "k-coins depositados"),
        DEPOSIT("deposit", "depositar"),
        WITHDRAW("withdraw", "retirar"),
        YOUR_BANK_ACCOUNT_HAS_BEEN_UPDATED("your bank account has been updated", "sua conta bancária foi atualizada"),
        STORE("store", "loja"),
        WAREHOUSE("warehouse", "armazém"),
        SKINS("skins", "estilos"),
        WAREHOUSE_IS_FULL("warehouse is full", "o armazém está cheio"),
        YOUR_BAG_IS_FULL("your bag is full", "sua bolsa está cheia"),
        IS_EMPTY("is empty", "está vazio"),
        BUY("buy", "comprar"),
        SELL("sell", "vender"),
        NOTHING("nothing", "nada"),
        /**
         * The semicolon closes the constant list. A new text goes before it with both wordings, or
         * the two-argument constructor call does not compile.
         */
        ITEM_INFORMATION("item information", "informações sobre o item");

        /**
         * Holds the text already resolved for the active language.
         */
        private final String texto;

        /**
         * Picks the wording once per constant during enum initialization. For example, with
         * "pt-br" SAVE keeps "salvar", with "en-us" it keeps "save", and with "es" it keeps "?".
         * The comparison is exact and case-sensitive, so "PT-BR" also gives "?".
         */
        front(String eng, String br) {
            // Because equals is called on the language value rather than on the literal, a null
            // language throws here instead of falling through to "?".
            if (getLanguage().equals("pt-br"))
                this.texto = br;
            else if (getLanguage().equals("en-us"))
                this.texto = eng;
            else
                this.texto = "?";
        }

        /**
         * Upper-cases the chosen wording on each call, so "map editor" comes back as "MAP EDITOR"
         * while the stored text keeps its case. toUpperCase with no locale argument follows the
         * default locale's rules.
         */
        public String getValue() {
            // For an unsupported language the stored "?" stays "?" after upper-casing.
            return this.texto.toUpperCase();
        }
    }
}
