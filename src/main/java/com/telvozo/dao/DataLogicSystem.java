package com.telvozo.dao;

public class DataLogicSystem {
}
