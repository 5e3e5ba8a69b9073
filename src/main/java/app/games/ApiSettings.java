package app.games;

import api.ApiOptions;

public class ApiSettings implements ApiOptions {
}
